package BrivaNor.Heatmap;

import BrivaNor.Data.DataPoint;

import _Library.GUI.Mapping.InteractiveMapPanel;
import _Library.Math.IQ;
import _Library.Util.UtilMath;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Map panel that paints a translucent filled circle of value-based color around each data point. A
 * pixel keeps the first color written to it, and the outer loop walks circle offsets, so an
 * earlier offset in the enumeration wins and ties go to the earlier point in the list.
 */
public class HeatmapPanel extends InteractiveMapPanel {

	private static final long serialVersionUID = 1L;
	
	// Data points and how to get the desired value from each one
	private List<DataPoint> dataPoints;
	private Function<DataPoint, Long> valueExtractor;
	
	// Radius of data point labels
	private static int DATA_POINT_RADIUS = 3;
	
	// Area
	private int w, h;
	
	// Keeps track of current status of heatmap
	private int heatmapMatrix[][];
	
	// Maps radius --> enumeration of circle for that radius
	private Map<Integer, List<IQ>> circleEnumerations = new HashMap<>();
	
	// Pointer to IP filter
	private Function<String, Boolean> ipFilter;
	
	// The radius of an individual heatmap point
	private static final int HEATMAP_RADIUS = 128;
	
	// These are 32-bit RGB values, such as one given from Color.getRGB()
	private int minRGB = 0xFF0000, maxRGB = 0x00FF00;
	
	// Min/max values
	private long minValue = 0, maxValue = 10000;
	
	// Alpha value of the entire heatmap
	private static int HEATMAP_ALPHA = 64;
	
	public HeatmapPanel() {
		setUIEnabled(false);
	}

	public int getMinRGB() {
		return minRGB;
	}
	
	public int getMaxRGB() {
		return maxRGB;
	}
	
	public long getMinValue() {
		return minValue;
	}
	
	public long getMaxValue() {
		return maxValue;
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
	
	public void setDataPoints(List<DataPoint> dataPoints, Function<DataPoint, Long> valueExtractor) {
		this.dataPoints = dataPoints;
		this.valueExtractor = valueExtractor;
		repaint();
	}
	
	/**
	 * Interpolates each channel across [minValue, maxValue]; clamping keeps out-of-range values
	 * within 0..255.
	 */
	private int getColor(double value) {

		int r = (int)UtilMath.map(value, minValue, maxValue, (minRGB >> 16) & 0xFF, (maxRGB >> 16) & 0xFF);
		int g = (int)UtilMath.map(value, minValue, maxValue, (minRGB >> 8) & 0xFF, (maxRGB >> 8) & 0xFF);
		int b = (int)UtilMath.map(value, minValue, maxValue, minRGB & 0xFF, maxRGB & 0xFF);
		
		r = (int)UtilMath.clamp(r, 0, 0xFF);
		g = (int)UtilMath.clamp(g, 0, 0xFF);
		b = (int)UtilMath.clamp(b, 0, 0xFF);
		
		// Alpha is fixed at 64 (0x40), so a stored color can never equal the -1 marker.
		return (HEATMAP_ALPHA << 24) | (r << 16) | (g << 8) | b;
		
	}
	
	private List<IQ> getCircleEnumeration(int radius) {
		List<IQ> circleEnumeration = circleEnumerations.get(radius);
		if (circleEnumeration == null)
			circleEnumerations.put(radius, circleEnumeration = UtilMath.enumerateOval(radius, radius));
		return circleEnumeration;
	}
	
	private void drawDataPoints(Graphics2D g, int heatmapRadius) {
		
		// Get the enumeration of the circle
		List<IQ> circle = getCircleEnumeration(heatmapRadius);
		
		// Set new stroke
		g.setStroke(new BasicStroke(3));
		
		// If the IP filter is being used, gather only the data points that are visible by it
		List<DataPoint> filteredDataPoints;
		// A null filter means every point is used.
		if (ipFilter != null) {
			filteredDataPoints = new ArrayList<>();
			for (DataPoint dataPoint: dataPoints) {
				if (ipFilter.apply(dataPoint.getIP())) {
					filteredDataPoints.add(dataPoint);
				}
			}
		} else {
			filteredDataPoints = dataPoints;
		}
		
		// Draw the individual data points
		int n = filteredDataPoints.size(), r = DATA_POINT_RADIUS;
		for (IQ iq: circle) {
			for (int i = 0; i < n; i++) {
				
				// Get the current data point and set the marker color
				DataPoint dataPoint = filteredDataPoints.get(i);
				g.setColor(Color.ORANGE);
				
				// Get the x/y pixel position of the point
				int x = getPixelXOf(dataPoint.getX() * getMapWidth());
				int y = getPixelYOf(dataPoint.getY() * getMapHeight());
				
				// Draw X to indicate center of exact location
				if (iq.i == 0 && iq.q == 0) {
					g.drawLine(x - r, y - r, x + r, y + r);
					g.drawLine(x - r, y + r, x + r, y - r);
				}

				// If within the bounds of the canvas...
				else if (x + heatmapRadius >= 0 && w >= x - heatmapRadius && y + heatmapRadius >= 0 && h >= y - heatmapRadius) {
					
					// Get point to plot
					int a = x + iq.i;
					
					// If within bounds of the heatmap...
					if (a >= 0 && w > a) {
						
						// Get point to plot
						int b = y + iq.q;
						
						// If within bounds of the heatmap and the matrix is not marked...
						if (b >= 0 && h > b && heatmapMatrix[a][b] == -1) {
							
							// Mark the matrix with the point's color
							heatmapMatrix[a][b] = getColor(valueExtractor.apply(dataPoint));
							
						}
						
					}
					
				}
				
			}
		}
		
		// Create off-screen image
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		for (int i = 0; i < w; i++) {
			for (int j = 0; j < h; j++) {
				if (heatmapMatrix[i][j] != -1) {
					image.setRGB(i, j, heatmapMatrix[i][j]);
				}
			}
		}
		
		// Draw image
		g.drawImage(image, 0, 0, null);
		
	}
	
	@Override
	public void paintComponent(Graphics g) {
		
		super.paintComponent(g);
		applyAspectFit();

		Graphics2D g2d = (Graphics2D)g;
		
		// Get area of panel
		w = getWidth();
		h = getHeight();
		
		// Make sure we actually have an image to work with
		if (getMapImage() == null || dataPoints == null)
			return;
		
		// Reset heatmap matrix
		heatmapMatrix = new int[w][h];
		for (int i = 0; i < w; i++)
			for (int j = 0; j < h; j++)
				heatmapMatrix[i][j] = -1;
		
		// The circle radius scales with zoom, e.g. a zoom of 0.5 gives 64 pixels.
		int heatmapRadius = (int)(HEATMAP_RADIUS * getZoom());

		drawDataPoints(g2d, heatmapRadius);

	}
	
	public void setIPFilter(Function<String,Boolean> ipFilter) {
		this.ipFilter = ipFilter;
		repaint();
	}
	
}
