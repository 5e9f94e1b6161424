/*
 * Periodic job for HandCompassFragment that copies the current bearing and distance text from
 * CompassData into the dial and asks it to redraw.
 */
package com.obrirex.wearcompass.dial;

import com.obrirex.wearcompass.CompassData;

class HandCompassRefreshTask implements Runnable {
    final HandCompassFragment handCompassFragment;

    HandCompassRefreshTask(HandCompassFragment handCompassFragment) {
        this.handCompassFragment = handCompassFragment;
    }

    @Override
    public void run() {
        if (handCompassFragment.running) {
            /* Run on UI thread to update UI. */
            if (handCompassFragment.compassView != null) {
                handCompassFragment.compassView.setAzimuth((float) CompassData.getBearing());
                handCompassFragment.compassView.setDistanceText(CompassData.getDistanceText());
                handCompassFragment.compassView.postInvalidate();
                /* And repeat again soon. */
                handCompassFragment.handler.postDelayed(this, handCompassFragment.refreshInterval);
            }
        }
    }
}
