package com.obrirex.wearcompass;

class BearingUpdateTask implements Runnable {
	final CompassActivity activity;
	final double bearing;

	BearingUpdateTask(CompassActivity voiceChatActivity, double pBearing) {
		this.activity = voiceChatActivity;
		this.bearing = pBearing;
	}

	@Override
	public void run() {
		activity.phoneSync.setBearing(bearing);
		activity.phoneSync.run();
	}
}
