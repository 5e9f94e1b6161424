// Stand-in for Google Play services (not the real library): the outcome of connecting a client.
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
	private final int statusCode;

	public ConnectionResult(int statusCode) {
		this.statusCode = statusCode;
	}

	public boolean isSuccess() {
		return statusCode == SUCCESS;
	}

	@Override
	public String toString() {
		return "ConnectionResult{statusCode=" + statusCode + "}";
	}
}
