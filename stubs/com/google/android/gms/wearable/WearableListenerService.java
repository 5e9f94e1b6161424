// Stand-in for Google Play services (not the real library): the service that the data layer binds
// through com.google.android.gms.wearable.BIND_LISTENER and calls back with its events.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class WearableListenerService extends Service implements DataApi.DataListener,
		MessageApi.MessageListener, NodeApi.NodeListener {
	@Override
	public IBinder onBind(Intent intent) {
		// Returns null for every intent, so nothing can bind this stub; the real service returns
		// its binder to the data layer.
		return null;
	}

	public void onDataChanged(DataEventBuffer dataEvents) {
	}

	public void onMessageReceived(MessageEvent messageEvent) {
	}

	public void onPeerConnected(Node peer) {
	}

	public void onPeerDisconnected(Node peer) {
	}
}
