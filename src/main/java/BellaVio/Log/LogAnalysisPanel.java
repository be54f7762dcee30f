/*
 * Draws a heat map and a survey path for one metric on top of an image. The constructor pulls a
 * position and a metric value from each log entry into parallel lists and caches a translucent
 * heat-map color per entry; setMinMaxValue recomputes that cache when the value range changes.
 * Painting runs after the ImagePanel's own painting and adds an oval patch of the cached color
 * around each entry's position. It then adds optional yellow tracer lines joining consecutive
 * entries and an opaque node dot per entry. Positions are fractions of the displayed image,
 * converted to pixels through the resized-image offset and size.
 */
package BellaVio.Log;

import BellaVio.LogEntry.LogEntry;
import BellaVio.Main.Constants;

import _Library.GUI._General.Modules.ImagePanel;
import _Library.Math.IQ;
import _Library.Math.XY;
import _Library.Util.UtilMath;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * A panel containing an image and displaying a heat map on top of it.
 */
public class LogAnalysisPanel extends ImagePanel {
	private static final long serialVersionUID = 1L;

    private boolean showTracer = true;
	private boolean showNodes = true;
	
    private int nodeRadius = 3;

    /**
     * The value range that is mapped onto color intensity 0..1; a value equal to minValue bypasses
     * the color map (see getHeatMapRGB).
     */
    private double minValue;
	private double maxValue;

    private List<LogEntry> logEntries;

    /**
     * coordinates, targetValues and heatMapRGBs are parallel lists: index k holds the data of the
     * k-th log entry, in list order.
     */
    private List<XY> coordinates = new ArrayList<XY>();
    private List<Double> targetValues = new ArrayList<Double>();
    private List<Integer> heatMapRGBs = new ArrayList<Integer>();

	private Function<LogEntry, Integer> targetValueExtractor;

	private Function<Double, Color> colorMap;

	
	public LogAnalysisPanel(
		LogAnalysisContainerPanel parent,
		double minValue, double maxValue,
		BufferedImage image, List<LogEntry> logEntries,
		Function<LogEntry, Integer> targetValueExtractor, Function<Double, Color> colorMap
	) {
		super(2);

		this.minValue = minValue;
		this.maxValue = maxValue;
		
		this.logEntries = logEntries;
		this.targetValueExtractor = targetValueExtractor;
		this.colorMap = colorMap;

		for (LogEntry entry : logEntries) {
			double x = entry.getX();
			double y = entry.getY();

			// Converts the extracted Integer to a double through its text form.
			double value = Double.parseDouble(targetValueExtractor.apply(entry).toString());

			coordinates.add( new XY(x, y) );

			targetValues.add(value);

			heatMapRGBs.add(getHeatMapRGB(value));
		}

		this.setImage(image);
		
		// Opens a pop-up clone through the container; the clone strips this listener via
		// removeMouseListeners.
		this.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				parent.popUpFullScreenClone();
			}
		});
	}
	
	
	public double getMinValue() {
		return minValue;
	}
	
	public double getMaxValue() {
		return maxValue;
	}


	public List<LogEntry> getLogEntries() {
		return logEntries;
	}

	public Function<LogEntry, Integer> getTargetValueExtractor() {
		return targetValueExtractor;
	}
	
	/**
	 * Must run after minValue or maxValue change, since the cached colors were computed against
	 * the old range.
	 */
	public void resetHeatMapRGBValues() {
		heatMapRGBs.clear();
		
		for (double value : targetValues) {
			heatMapRGBs.add(getHeatMapRGB(value));
		}

		this.repaint();
	}
	

	public void setMinMaxValue(double minValue, double maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		
		resetHeatMapRGBValues();
	}
	
	
	public void removeMouseListeners() {
		for (MouseListener mouseListener : getMouseListeners()) {
			removeMouseListener(mouseListener);
		}
	}

	
	/**
	 * Sets the radius, not the diameter: a value of 3 draws a 7-pixel dot.
	 */
	public void setNodeSize(int value) {
		nodeRadius = value;
	}


	public void setTracerVisible(boolean value) {
		showTracer = value;
	}

	
	public void setNodesVisible(boolean value) {
		showNodes = value;
	}

	
	public int getNodeSize() {
		return nodeRadius;
	}

	
	public boolean isTracerVisible() {
		return showTracer;
	}

    
	public void updateLogEntries (List<LogEntry> logEntries) {
        coordinates.clear();
	}

    
	/**
	 * coordinateX is a fraction of the displayed image width: with an offset of 50 and a width of
	 * 400, 0.25 maps to pixel 150.
	 */
	private int getNodePixelX(double coordinateX) {
		return (int) (getResizedImageOffsetX() + coordinateX * getResizedImageWidth());
	}

    
	private int getNodePixelY(double coordinateY) {
		return (int) (getResizedImageOffsetY() + coordinateY * getResizedImageHeight());
	}

    
	private void drawNode(Graphics g, int px, int py, Color color) {
    	// The box spans px-r to px+r inclusive, so the dot is centered on the point; with r=3 it
    	// runs from px-3 to px+3, which is 7 pixels.
    	int nodePixelX = px - nodeRadius;
    	int nodePixelY = py - nodeRadius;
    	
    	int nodeDiameter = 2 * nodeRadius + 1;

		g.setColor(color);
		g.fillOval(nodePixelX, nodePixelY, nodeDiameter, nodeDiameter);
		
		g.setColor(Color.DARK_GRAY);
		g.drawOval(nodePixelX, nodePixelY, nodeDiameter, nodeDiameter);
    }

	
	/**
	 * Opaque node color; it follows the same rules as getHeatMapRGB but uses the colorMap color as
	 * returned, without the alpha override.
	 */
	private Color getValueColor(double value) {
		// ERROR_VALUE values are drawn dark gray, and values equal to minValue are drawn gray
		// instead of going through colorMap.
		if (value == Constants.ERROR_VALUE) {
			return Color.DARK_GRAY;
		}
		
        if (value == minValue) {
            return Color.GRAY;
        }
        
        double intensity = UtilMath.map(value, minValue, maxValue, 0.0, 1.0);
		
		return colorMap.apply(intensity);
	}
	
	
	/**
	 * Fully opaque, unlike the translucent colors built from colorMap, so error and minimum-value
	 * patches show at full strength on the heat map.
	 */
	private static final int RGB_DARK_GRAY = Color.DARK_GRAY.getRGB();
	private static final int RGB_GRAY = Color.GRAY.getRGB();


	/**
	 * Compute the color of the heat map.
	 * 
	 * @param value The value used for computing the corresponding color. The value represents the quality of the
	 * sensed network in the corresponding surveying point.
	 * @return The RGB color of the heat-map for the given metric value.
	 */
	private int getHeatMapRGB(double value) {
		if (value == Constants.ERROR_VALUE) {
			return RGB_DARK_GRAY;
		}

        if (value == minValue) {
            return RGB_GRAY;
        }

        double intensity = UtilMath.map(value, minValue, maxValue, 0.0, 1.0);
		
		// Replaces the alpha byte with 0x3f (63 of 255, about 25% opaque) and keeps the red, green
		// and blue bytes, so the image shows through the heat map. The result is never 0, which
		// drawHeatMap relies on to tell pixels that are still empty.
		return 0x3f000000 | (colorMap.apply(intensity).getRGB() & 0x00ffffff);
	}
    
	
	private void drawPath(Graphics g) {
		// The loop count comes from targetValues; coordinates has the same length because both are
		// filled together in the constructor.
		int n = targetValues.size();
    	
    	for (int i = 0; i < n; i++) {
    		XY c1 = coordinates.get(i);

    		int x1 = getNodePixelX(c1.x);
    		int y1 = getNodePixelY(c1.y);
    	
	    	// Each segment joins entry i to entry i-1, so the line follows the order of the log;
	    	// node i is drawn afterwards and covers this end of the line.
	    	if (showTracer && i > 0) {
	    		XY c0 = coordinates.get(i - 1);
	
	    		int x0 = getNodePixelX(c0.x);
	    		int y0 = getNodePixelY(c0.y);
	    		
	    		g.setColor(Color.YELLOW);
	    		g.drawLine(x1, y1, x0, y0);
	    	}
    	
    		if (showNodes) {
	    		Color nodeColor = getValueColor(targetValues.get(i));
	
				drawNode(g, x1, y1, nodeColor);
    		}
    	}
    }
    
	
    private void drawHeatMap(Graphics g) {
    	int w = getWidth();
    	int h = getHeight();
    	
    	int n = coordinates.size();
    	
        // A new TYPE_INT_ARGB image starts with every pixel at 0 (fully transparent), which marks
        // a pixel as not yet written.
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);

        // circle size is 10% of the smaller panel dimension
        int circleSize = (int) (Math.min(w, h) * 0.1);
		
        // Offsets of one patch, applied with i on x and q on y around each node pixel; an 800x600
        // panel gives a 60x60 patch.
        List<IQ> circleEnumerator = UtilMath.enumerateOval(circleSize, circleSize);
        
        // Offsets form the outer loop and entries the inner loop, so where patches overlap the
        // first write to a pixel keeps it: for each offset, earlier entries win.
        for(IQ circle : circleEnumerator) {
			for(int k = 0; k < n; k++) {
	    		XY coordinate = coordinates.get(k);
	    		
	        	int x = getNodePixelX(coordinate.x) + circle.i;
	        	int y = getNodePixelY(coordinate.y) + circle.q;
	        	
				// The bounds check keeps setRGB from throwing for patches near the panel edge.
				if (x >= 0 && y >= 0 && w > x && h > y && image.getRGB(x, y) == 0) {
	        		int rgb = heatMapRGBs.get(k);
					
					image.setRGB(x, y, rgb);
				}
			}
		}
        
        g.drawImage(image, 0, 0, null);
    }

    
	@Override
	public void paint(Graphics g) {
		// This order sets the layering: the image first, then the heat map, then the path and
		// nodes on top.
		super.paint(g);

        drawHeatMap(g);
        drawPath(g);
	}

    
	
}
