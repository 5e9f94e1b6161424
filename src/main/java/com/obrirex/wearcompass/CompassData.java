/*
 * Holds the compass state as static fields visible to the whole package, read and written directly
 * or through a few accessors, and turns the current position and the target into distance text.
 */
package com.obrirex.wearcompass;

// Global class for common data
public class CompassData {
	static double latitude = 0;
	static double longitude = 0;
	static double azimuth = 0;
	static double declination = 0;
	static double targetLatitude = 0;
	static double targetLongitude = 0;
	static double bearing = 0;
	static int hand = 0;
	static int correction = 0;
	static boolean magneticMissing = false;
	static double unitScale = 1;

	public static int getHand() {
		return hand;
	}

	public static void setAzimuth(double pAzimuth) {
		azimuth = pAzimuth;
	}

	public static double getDeclination() {
		return declination;
	}

	public static void setDeclination(double pDeclination) {
		declination = pDeclination;
	}

	public static double getBearing() {
		return bearing;
	}
	public static String getDistanceText() {
		String distanceText = "";
		// A target coordinate of exactly 0 on either axis counts as no target and yields an empty
		// string.
		if (targetLatitude != 0 && targetLongitude != 0) {
			double distance = Utils.distanceBetween(latitude, longitude, targetLatitude, targetLongitude);
			// distanceBetween returns metres; with unitScale 1 the text is 1500 -> "1.5Km" and 800
			// -> "800m", while any other scale shows one decimal with "ml".
			distance = distance * unitScale;
			// "ml" -> miles
			distanceText = (unitScale == 1) ? ((distance > 1000) ? String.format("%.1f%s", distance / 1000, "Km") : String.format("%.0f%s", distance, "m")) : String.format("%.1f%s", distance, "ml");
		}
		return distanceText;
	}
}
