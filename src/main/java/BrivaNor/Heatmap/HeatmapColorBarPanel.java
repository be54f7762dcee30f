/*
 * Paints a horizontal color scale in which each pixel column gets a color interpolated between two
 * packed RGB values by its fraction of the width. The minimum and maximum numbers are then drawn
 * in bold black, with their baselines three pixels above the bottom edge. The setters replace the
 * values or the colors and call repaint, so the bar redraws with them.
 */
package BrivaNor.Heatmap;

import _Library.Util.UtilMath;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JPanel;

public class HeatmapColorBarPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	// These are 32-bit RGB values, such as one given from Color.getRGB()
	private int minRGB, maxRGB;
	
	// Min/max values
	private long minValue, maxValue;
	
	private Font font;
	
	public HeatmapColorBarPanel(int minRGB, int maxRGB, long minValue, long maxValue) {
		this.font = new Font(Font.MONOSPACED, Font.PLAIN, 32);
		this.minRGB = minRGB;
		this.maxRGB = maxRGB;
		this.minValue = minValue;
		this.maxValue = maxValue;

		// Set preferred size
		setPreferredSize(new Dimension(1, 32));
	}
	
	public void setMinMaxValues(long minValue, long maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		repaint();
	}
	
	public void setMinMaxColors(Color minColor, Color maxColor) {
		this.minRGB = minColor.getRGB();
		this.maxRGB = maxColor.getRGB();
		repaint();
	}
	
	/**
	 * Takes a fraction of the bar width and interpolates each 8-bit channel separately with
	 * UtilMath.map from the range 0..1. Each channel is then clamped to 0..255 and repacked
	 * without alpha bits, so new Color(int) in paint draws it opaque.
	 */
	private int getColor(double value) {
	
		int r = (int)UtilMath.map(value, 0, 1, (minRGB >> 16) & 0xFF, (maxRGB >> 16) & 0xFF);
		int g = (int)UtilMath.map(value, 0, 1, (minRGB >> 8) & 0xFF, (maxRGB >> 8) & 0xFF);
		int b = (int)UtilMath.map(value, 0, 1, minRGB & 0xFF, maxRGB & 0xFF);
		
		r = (int)UtilMath.clamp(r, 0, 0xFF);
		g = (int)UtilMath.clamp(g, 0, 0xFF);
		b = (int)UtilMath.clamp(b, 0, 0xFF);
		
		return (r << 16) | (g << 8) | b;
		
	}
	
	private int H_MARGIN = 3, V_MARGIN = 3;
	
	@Override
	public void paint(Graphics g) {
		
		super.paint(g);
		
		int w = getWidth(), h = getHeight();
		for (int i = 0; i < w; i++) {

			// Dividing by w gives 0.0 for column 0 and (w-1)/w for the last column; at w = 200
			// that is 0.995, so the exact max color is never painted.
			g.setColor(new Color(getColor((double)i / w)));
			g.drawLine(i, 0, i, h);
			
		}
			
		// Draw min/max value labels
		String minText = String.format("%d", minValue);
		String maxText = String.format("%d", maxValue);
		
		g.setColor(Color.BLACK);
		g.setFont(font.deriveFont(Font.BOLD));
		
		g.drawString(minText, H_MARGIN, getHeight() - V_MARGIN);
		// The max label is right-aligned by subtracting the measured width of the bold text, plus
		// the margin, from the panel width.
		g.drawString(maxText, w - g.getFontMetrics().stringWidth(maxText) - H_MARGIN, getHeight() - V_MARGIN);
	}
	
}
