// Stand-in for Google Play services (not the real library): the Wearable node API.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.List;

public class NodeApi extends ListenerApi<NodeApi.NodeListener> {
	public interface NodeListener {
		void onPeerConnected(Node peer);

		void onPeerDisconnected(Node peer);
	}

	public interface GetConnectedNodesResult {
		List<Node> getNodes();
	}

	/** The other nodes connected when await() is called. */
	public PendingResult<GetConnectedNodesResult> getConnectedNodes(final GoogleApiClient client) {
		return new PendingResult<GetConnectedNodesResult>() {
			public GetConnectedNodesResult await() {
				final List<Node> nodes = new ArrayList<Node>();
				// Every other connected client counts as a peer node here, while Play services
				// lists other devices.
				for (GoogleApiClient other : GoogleApiClient.getConnectedClients()) {
					final String id = other.getNodeId();
					if (other != client) {
						nodes.add(new Node() {
							public String getId() {
								return id;
							}
						});
					}
				}
				return new GetConnectedNodesResult() {
					public List<Node> getNodes() {
						return nodes;
					}
				};
			}
		};
	}
}
