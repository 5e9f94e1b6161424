// Stand-in for Google Play services (not the real library): an in-process Wearable data layer in
// which every connected client is one node with its own id.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class GoogleApiClient {
	private static final List<GoogleApiClient> connectedClients = new CopyOnWriteArrayList<GoogleApiClient>();
	private static final AtomicInteger nodeCount = new AtomicInteger();
	private final String nodeId = "node" + nodeCount.incrementAndGet();
	private final List<ConnectionCallbacks> connectionCallbacks;

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<ConnectionCallbacks>();

		/**
		 * Ignores the context, while Play services uses it to reach its service.
		 */
		public Builder(Context context) {
		}

		/**
		 * Ignores the API, so every client reaches all the Wearable APIs.
		 */
		public Builder addApi(Object api) {
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			connectionCallbacks.add(callbacks);
			return this;
		}

		/** Joining the in-process data layer cannot fail, so this listener is never called. */
		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(connectionCallbacks);
		}
	}

	private GoogleApiClient(List<ConnectionCallbacks> connectionCallbacks) {
		this.connectionCallbacks = connectionCallbacks;
	}

	/** The clients now connected: the nodes of the data layer. */
	public static List<GoogleApiClient> getConnectedClients() {
		return connectedClients;
	}

	public String getNodeId() {
		return nodeId;
	}

	/** Returns at once; onConnected follows on the main thread. */
	public void connect() {
		blockingConnect(0, TimeUnit.MILLISECONDS);
		for (final ConnectionCallbacks callbacks : connectionCallbacks) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					if (isConnected()) {
						callbacks.onConnected(null);
					}
				}
			});
		}
	}

	/**
	 * Succeeds at once and ignores the timeout, whereas the real call waits and can fail.
	 */
	public ConnectionResult blockingConnect(long timeout, TimeUnit unit) {
		if (!isConnected()) {
			connectedClients.add(this);
		}
		return new ConnectionResult(ConnectionResult.SUCCESS);
	}

	public boolean isConnected() {
		return connectedClients.contains(this);
	}

	public void disconnect() {
		connectedClients.remove(this);
	}
}
