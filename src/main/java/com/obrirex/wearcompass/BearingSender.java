/*
 * Sends the bearing last passed to setBearing, as eight big-endian bytes on message path
 * /location/bearing, to each node key from the activity's getConnectedNodes; nothing is sent while
 * the activity's API client is disconnected.
 */
package com.obrirex.wearcompass;

import com.google.android.gms.wearable.Wearable;

import java.util.Collection;

// Sends the bearing to all connected nodes
class BearingSender implements Runnable {
	final CompassActivity activity;
	double bearing;

	BearingSender(CompassActivity mainActivity) {
		this.activity = mainActivity;
	}
	public void setBearing(double pBearing) {
		this.bearing = pBearing;
	}
	public void run() {
		if (activity.apiClient.isConnected()) {
			for (String key : (Collection<String>) activity.getConnectedNodes()) {
				byte[] sendBytes = Utils.doubleToBytes(bearing);
				Wearable.MessageApi.sendMessage(activity.apiClient, key, "/location/bearing", sendBytes);
			}
		}
	}
}
