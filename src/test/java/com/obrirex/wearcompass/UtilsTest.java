/*
 * Pins down two things: Utils' byte conversions, which are big-endian like the bytes the phone
 * sends, and CompassData.getDistanceText, which formats the distance from the current to the
 * target position scaled by unitScale.
 */
package com.obrirex.wearcompass;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	@Test
	public void bytesAreBigEndianLikeThePhones() {
		assertArrayEquals(new byte[]{0x40, 0x46, (byte) 0x80, 0, 0, 0, 0, 0}, Utils.doubleToBytes(45));
		assertEquals(45, Utils.bytesToDouble(new byte[]{0x40, 0x46, (byte) 0x80, 0, 0, 0, 0, 0}), 0);
		// 1 × 256 + 2 = 258, because the first byte is the most significant.
		assertEquals(258, Utils.bytesToInt(new byte[]{0, 0, 1, 2}));
		// 0xfffffffe read as a two's-complement int is -2.
		assertEquals(-2, Utils.bytesToInt(new byte[]{(byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xfe}));
	}

	@Test
	public void distanceTextInMetresMilesOrNone() {
		CompassData.unitScale = 1;
		CompassData.latitude = 52.0;
		CompassData.longitude = 5.0;
		CompassData.targetLatitude = 52.001;
		CompassData.targetLongitude = 5.0;
		// 0.001 degree of latitude is about 111 m, printed in whole metres at unitScale 1.
		assertEquals("111m", CompassData.getDistanceText());
		CompassData.targetLatitude = 52.1;
		CompassData.unitScale = 0.000621371;
		// 0.1 degree is about 11,120 m; times 0.000621371 that is 6.9, printed with one decimal
		// and ml.
		assertEquals("6.9ml", CompassData.getDistanceText());
		CompassData.targetLatitude = 0;
		// A target latitude of 0 gives empty text.
		assertEquals("", CompassData.getDistanceText());
	}
}
