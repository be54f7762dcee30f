/*
 * Numeric helpers: linear rescaling, inclusive range tests, clamping, decimal rounding, and
 * listing integer points inside an ellipse.
 */
package _Library.Util;

import _Library.Math.IQ;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class UtilMath {

	/**
	 * Not clamped, so x outside the source range extrapolates; map(5, 0, 10, 0, 100) gives 50.
	 */
	public static double map(double x, double srcMin, double srcMax, double dstMin, double dstMax) {
		return dstMin + (dstMax - dstMin) * (x - srcMin) / (srcMax - srcMin);
	}

	/**
	 * Both ends are inclusive.
	 */
	public static boolean isBetween(double x, double min, double max) {
		if(min <= x && x <= max) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isBetween(long x, long min, long max) {
		if(min <= x && x <= max) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Lists every (i, j) in the bounding box and sorts by the ellipse distance multiplied through
	 * by both squared radii to avoid division. It then keeps the first floor(pi times h times v)
	 * entries as an area estimate. For radii 1 and 1, nine points give a limit of 3; the stable
	 * sort keeps (0,0), (-1,0) and (0,-1).
	 */
	public static List<IQ> enumerateOval(int hRadius, int vRadius) {
		List<IQ> list = new ArrayList<IQ>();
		
		for(int i = -hRadius ; i <= hRadius ; i++) {
			for(int j = -vRadius ; j <= vRadius ; j++) {
				list.add(new IQ(i, j));
			}
		}
		
		final double hRadiusSquared = hRadius * hRadius;
		final double vRadiusSquared = vRadius * vRadius;
		
		list.sort((z, w) -> Double.compare(vRadiusSquared * z.i * z.i + hRadiusSquared * z.q * z.q, vRadiusSquared * w.i * w.i + hRadiusSquared * w.q * w.q));
		
		int limit = (int) (hRadius * vRadius * Math.PI);
		
		list = Collections.unmodifiableList(list.subList(0, limit));
		
		return list;
	}
	
	/**
	 * Both bounds are inclusive, and min is checked first.
	 */
	public static double clamp(double x, double min, double max) {
		if(x < min) {
			return min;
		} else if(max < x) {
			return max;
		} else {
			return x;
		}
	}
	
	public static double truncateDouble(double value, int decimalPoint) {
		// Rounds rather than cuts, for example 1.26 with one place gives 1.3. The text has a point
		// whatever the locale, so parseDouble reads it.
		return Double.parseDouble(String.format(Locale.ROOT, "%." + decimalPoint + "f", value));
	}

}
