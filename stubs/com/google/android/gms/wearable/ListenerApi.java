// Stand-in for Google Play services (not the real library): the listeners that each client added
// to one of the Wearable APIs.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerApi<L> {
	private final Map<GoogleApiClient, List<L>> listeners = new ConcurrentHashMap<GoogleApiClient, List<L>>();

	/**
	 * Returns nothing, where Play services returns a PendingResult of the status.
	 */
	public void addListener(GoogleApiClient client, L listener) {
		listeners(client).add(listener);
	}

	public void removeListener(GoogleApiClient client, L listener) {
		listeners(client).remove(listener);
	}

	List<L> listeners(GoogleApiClient client) {
		listeners.putIfAbsent(client, new CopyOnWriteArrayList<L>());
		return listeners.get(client);
	}
}
