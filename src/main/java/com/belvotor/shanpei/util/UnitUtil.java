/*
 * Formats a distance in metres as text with two decimals and switches to kilometres at 1000:
 * "1234.5" becomes "1.23km" and "12" becomes "12.00m".
 */
package com.belvotor.shanpei.util;

import java.text.DecimalFormat;

public class UnitUtil {
	private static final String UNIT_METER = "m";
	private static final String UNIT_KILOMETER = "km";
	
	public static String formatDistance(String distance) {
		String formatString = null;
		try {
			double distanceDouble = Double.valueOf(distance);
			DecimalFormat df = new DecimalFormat("#.00");
			// Negative or unparseable input returns null, the latter after a logged stack trace;
			// the "#.00" pattern prints no leading zero, so 0.5 gives ".50m".
			if (distanceDouble >= 0 && distanceDouble < 1000) {
				formatString = df.format(distanceDouble) + UNIT_METER;
			} else if (distanceDouble >= 1000) {
				distanceDouble = distanceDouble / 1000;
				formatString = df.format(distanceDouble) + UNIT_KILOMETER;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return formatString;
	}
}
