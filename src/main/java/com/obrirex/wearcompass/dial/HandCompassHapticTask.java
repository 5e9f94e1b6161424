/*
 * Periodic job that vibrates longer the closer the corrected heading, turned a quarter turn toward
 * the chosen hand, comes to the fragment's bearing.
 */
package com.obrirex.wearcompass.dial;

import com.obrirex.wearcompass.CompassData;
import com.obrirex.wearcompass.Utils;

class HandCompassHapticTask implements Runnable {
    final HandCompassFragment handCompassFragment;

    HandCompassHapticTask(HandCompassFragment handCompassFragment) {
        this.handCompassFragment = handCompassFragment;
    }

    @Override
    public void run() {
        double bearing = CompassData.getBearing();
        final double course = bearing + CompassData.getDeclination();
        final double rotation =
                course + (handCompassFragment.rightHand ? 90 : -90) - handCompassFragment.bearing
                        + handCompassFragment.correction;
        double minRotation = rotation;
        // A single 360 shift: course 350, right hand, bearing 80 and correction 0 give 350 + 90 -
        // 80 = 360, which becomes 0 and triggers the 200 ms pulse.
        if (minRotation > 180) {
            minRotation -= 360;
        } else if (minRotation < -180) {
            minRotation += 360;
        }
        // Beyond 45 degrees nothing vibrates, yet the task still reposts below.
        if (Math.abs(minRotation) < 2) {
            Utils.vibrate(handCompassFragment.getActivity(), 200);
        } else if (Math.abs(minRotation) < 10) {
            Utils.vibrate(handCompassFragment.getActivity(), 100);
        } else if (Math.abs(minRotation) < 45) {
            Utils.vibrate(handCompassFragment.getActivity(), 50);
        }
        handCompassFragment.hapticHandler.postDelayed(this, handCompassFragment.hapticInterval);
    }
}
