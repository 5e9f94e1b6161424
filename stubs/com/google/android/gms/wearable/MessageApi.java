// Stand-in for Google Play services (not the real library): the Wearable message API.
package com.google.android.gms.wearable;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public class MessageApi extends ListenerApi<MessageApi.MessageListener> {
	public interface MessageListener {
		void onMessageReceived(MessageEvent messageEvent);
	}

	/** Hands the message to the listeners of the connected client that is node nodeId, on the main thread. */
	public void sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
		final MessageEvent event = new MessageEvent(path, data);
		for (GoogleApiClient target : GoogleApiClient.getConnectedClients()) {
			if (target.getNodeId().equals(nodeId)) {
				for (final MessageListener listener : listeners(target)) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							listener.onMessageReceived(event);
						}
					});
				}
			}
		}
	}
}
