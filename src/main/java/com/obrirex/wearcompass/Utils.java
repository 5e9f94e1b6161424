/*
 * Static helpers that measure the distance between coordinates in metres through Location, convert
 * doubles to and from big-endian bytes, read an int from bytes, and run a short vibration.
 */
package com.obrirex.wearcompass;

import android.content.Context;
import android.location.Location;
import android.os.Vibrator;

import java.nio.ByteBuffer;

// Generic Utilities
public class Utils {

	public static double distanceBetween(double pLat1, double pLon1, double pLat2, double pLon2) {
		// The provider name is only a label; distanceTo works from the coordinates set here.
		Location loc1 = new Location("dummyprovider");
		loc1.setLatitude(pLat1);
		loc1.setLongitude(pLon1);
		Location loc2 = new Location("dummyprovider");
		loc2.setLatitude(pLat2);
		loc2.setLongitude(pLon2);
		return loc1.distanceTo(loc2);
	}

	public static double bytesToDouble(byte[] bytes) {
		return ByteBuffer.wrap(bytes).getDouble();
	}

	public static final void vibrate(final Context pContext, int pDuration) {
		// A duration of zero means the 200 ms default.
		if (pDuration == 0) {
			pDuration = 200;
		}
		Vibrator vibrator = (Vibrator) pContext.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(pDuration); // milis
	}

	public static byte[] doubleToBytes(double data) {
		byte[] bytes = new byte[8];
		ByteBuffer.wrap(bytes).putDouble(data);
		return bytes;
	}

	public static int bytesToInt(final byte[] bb) {
		// Reads the first four bytes big-endian: {0, 0, 1, 2} gives 258.
		return (bb[3] & 0xff) | (bb[2] & 0xff) << 8 | (bb[1] & 0xff) << 16 | (bb[0] & 0xff) << 24;
	}

}
