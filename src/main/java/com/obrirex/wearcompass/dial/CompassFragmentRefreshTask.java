/*
 * Periodic job for CompassFragment that copies the current bearing and distance text from
 * CompassData into the dial and asks it to redraw.
 */
package com.obrirex.wearcompass.dial;

import com.obrirex.wearcompass.CompassData;

class CompassFragmentRefreshTask implements Runnable {
    final CompassFragment compassFragment;

    CompassFragmentRefreshTask(CompassFragment compassFragment) {
        this.compassFragment = compassFragment;
    }

    @Override
    public void run() {
        if (compassFragment.running) {
            /* Run on UI thread to update UI. */
            if (compassFragment.compassView != null) {
                compassFragment.compassView.setAzimuth((float) CompassData.getBearing());
                compassFragment.compassView.setDistanceText(CompassData.getDistanceText());
                compassFragment.compassView.postInvalidate();
            }
        }
        /* And repeat again soon. */
        compassFragment.handler.postDelayed(this, compassFragment.refreshInterval);
    }
}
