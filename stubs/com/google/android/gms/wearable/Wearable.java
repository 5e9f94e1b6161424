// Stand-in for Google Play services (not the real library): the entry point of the Wearable APIs.
package com.google.android.gms.wearable;

public class Wearable {
	/**
	 * A plain Object here, where the real constant is an Api instance.
	 */
	public static final Object API = new Object();
	public static final DataApi DataApi = new DataApi();
	public static final MessageApi MessageApi = new MessageApi();
	public static final NodeApi NodeApi = new NodeApi();
}
