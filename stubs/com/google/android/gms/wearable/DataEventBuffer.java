// Stand-in for Google Play services (not the real library): the data events of one change, valid
// until released.
package com.google.android.gms.wearable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataEventBuffer implements Iterable<DataEvent> {
	private final List<DataEvent> events;

	public DataEventBuffer(List<DataEvent> events) {
		this.events = new ArrayList<DataEvent>(events);
	}

	public Iterator<DataEvent> iterator() {
		return events.iterator();
	}

	public void release() {
		events.clear();
	}
}
