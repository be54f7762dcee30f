/*
 * Precomputes three 256-entry color scales at class load (a gray ramp, a hue wheel and a
 * red-to-blue-to-green ramp), each held both as Color objects and as packed RGB ints, so every
 * lookup by an intensity of 0 to 255 is a plain array read.
 */
package _Library.GUI;

import java.awt.Color;

public class ColorPalette
{
	private static Color[] grayscale = new Color[256], rainbow = new Color[256], redGreenBlue = new Color[256];
	private static int[] grayscaleRGB, rainbowRGB, redGreenBlueRGB;
	
	static
	{
		for (int i = 0; i < 256; i++)
		{
			grayscale[i] = new Color(i, i, i);
			// The scale factor spreads 0..255 over about 0..1071 of the 1530-step wheel, so the
			// top of the scale ends near blue; e.g. i = 100 gives 420, plus 1530 is 1950, segment
			// 7 % 6 = 1, offset 165, Color(90, 255, 0).
			rainbow[i] = getFullRainbowColor((int)(4.2 * i));
			redGreenBlue[i] = getRedGreenBlueColor((int)(1.9 * i));
		}
		grayscaleRGB = convertToRGBArray(grayscale);
		rainbowRGB = convertToRGBArray(rainbow);
		redGreenBlueRGB = convertToRGBArray(redGreenBlue);
	}
	
	private static int[] convertToRGBArray(Color[] colors)
	{
		int n = colors.length;
		int[] rgbArray = new int[n];
		for (int i = 0; i < n; i++)
			rgbArray[i] = colors[i].getRGB();
		return rgbArray;
	}
	private static Color getRedGreenBlueColor(int value)
	{
		final int MAX_COUNT = 510;
		// Adding 510, a multiple of 255, leaves the segment parity and the offset unchanged for
		// non-negative input: 0 yields red and 255 yields blue.
		if (value < MAX_COUNT)
			value += MAX_COUNT;
		int index = value / 255 % 2;
		value %= 255;
		switch (index)
		{
			case 0: return new Color(255 - value, 0, value);
			case 1: return new Color(0, value, 255 - value);
			default: return null;
		}
	}
	private static Color getFullRainbowColor(int value)
	{
		final int MAX_COUNT = 1530;
		if (value < MAX_COUNT)
			value += MAX_COUNT;
		int index = value / 255 % 6;
		value %= 255;
		switch (index)
		{
			case 0: return new Color(255, value, 0);
			case 1: return new Color(255 - value, 255, 0);
			case 2: return new Color(0, 255, value);
			case 3: return new Color(0, 255 - value, 255);
			case 4: return new Color(value, 0, 255);
			case 5: return new Color(255, 0, 255 - value);
			default: return null;
		}
	}
	
	/**
	 * Intensity outside 0..255 throws ArrayIndexOutOfBoundsException.
	 */
	public static Color grayscale(int intensity) { return grayscale[intensity]; }
	public static Color rainbow(int intensity) { return rainbow[intensity]; }
	public static Color redGreenBlue(int intensity) { return redGreenBlue[intensity]; }
	public static int grayscaleRGB(int intensity) { return grayscaleRGB[intensity]; }
	public static int rainbowRGB(int intensity) { return rainbowRGB[intensity]; }
	public static int redGreenBlueRGB(int intensity) { return redGreenBlueRGB[intensity]; }
}
