/*
 * Copies an image into ARGB form, keeping each pixel's colour and setting one alpha for all
 * pixels.
 */
package _Library.Util;

import java.awt.image.BufferedImage;

public class UtilImage {

	public static BufferedImage createAlphaCopy(BufferedImage image, int alpha) {
		int w = image.getWidth();
		int h = image.getHeight();
		BufferedImage alphaImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		
		for(int i = 0 ; i < w ; i++) {
			for(int j = 0 ; j < h; j++) {
				// With alpha 128, pixel 0xFF112233 becomes 0x80112233; the old alpha byte is
				// masked off first.
				int RGBA = (alpha << 24) | (image.getRGB(i, j) & 0x00FFFFFF);
				alphaImage.setRGB(i, j, RGBA);
			}
		}
		
		return alphaImage;
	}
	
}
