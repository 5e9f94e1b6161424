// Stand-in for Google Play services (not the real library): the Wearable data item API.
package com.google.android.gms.wearable;

public class DataApi extends ListenerApi<DataApi.DataListener> {
	public interface DataListener {
		void onDataChanged(DataEventBuffer dataEvents);
	}
}
