// Stand-in for Google Play services (not the real library): a change to a data item.
package com.google.android.gms.wearable;

/**
 * Has no getType, unlike the real interface.
 */
public interface DataEvent {
	DataItem getDataItem();
}
