/*
 * Carries one bearing fixed at construction; running it stores that bearing in the activity's
 * phoneSync and runs that sender on the current thread.
 */
package com.obrirex.wearcompass;

class BearingUpdateTask implements Runnable {
	final CompassActivity activity;
	final double bearing;

	BearingUpdateTask(CompassActivity activity, double pBearing) {
		this.activity = activity;
		this.bearing = pBearing;
	}

	@Override
	public void run() {
		activity.phoneSync.setBearing(bearing);
		activity.phoneSync.run();
	}
}
