// Stand-in for Google Play services (not the real library): copies a buffer's items out before it is released.
package com.google.android.gms.common.data;

import java.util.ArrayList;

public class FreezableUtils {
	/**
	 * Copies the items without freezing them, while the real method calls freeze() on each item.
	 */
	public static <T> ArrayList<T> freezeIterable(Iterable<T> items) {
		ArrayList<T> frozen = new ArrayList<T>();
		for (T item : items) {
			frozen.add(item);
		}
		return frozen;
	}
}
