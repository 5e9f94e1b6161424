// Stand-in for Google Play services (not the real library): a node of the data layer.
package com.google.android.gms.wearable;

public interface Node {
	String getId();
}
