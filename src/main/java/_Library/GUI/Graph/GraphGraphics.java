package _Library.GUI.Graph;

import _Library.GUI.ColorPalette;
import _Library.Math.IQ;
import _Library.Math.XY;
import _Library.Math.XYZ;
import _Library.Util.UtilMath;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

public class GraphGraphics {

	////////// Default Color Wheel //////////
	private static final Color DEFAULT_COLOR_WHEEL[] = { Color.RED, Color.GREEN, Color.CYAN, Color.MAGENTA, Color.ORANGE, Color.PINK, Color.BLUE, Color.WHITE, Color.GRAY };

	////////// Default Graphical Parameters //////////
	private static int DEFAULT_MAJOR_LINE_WIDTH = 1;
	private static int DEFAULT_POINT_SIZE = 1;
	private static int DEFAULT_LINE_WIDTH = 1;

	////////// Graphical Parameters //////////
	private static int majorLineWidth = DEFAULT_MAJOR_LINE_WIDTH; // Line width of major line. (X = 0 or Y = 0)

	////////// Frame parameters //////////
	private int frameWidth, frameHeight; // Panel size.
	private int marginLeft, marginRight, marginTop, marginBottom; // Graph margins.
	private int xLocator, yLocator; // Pixel X, Y of mouse location.

	////////// Graph Parameters //////////
	private double xMin, xMax, yMin, yMax; // min and max values of current graph drawn on the frame.

	////////// Default parameters //////////
	private double xMinDefault = 0.0, xMaxDefault = 1.0, yMinDefault = 0.0, yMaxDefault = 1.0; // min and max values of resetGraphMinMax()
	/**
	 * These are never assigned here, so they stay 0.0 and the major lines are drawn at x = 0 and y
	 * = 0.
	 */
	private double xMajor, yMajor; // x and y of major line.

	////////// Graph settings //////////
	private boolean useIntLocator; // Use integer location;
	private boolean yMarkerValueEnabled;
	private int yMarkerDecimalPoint = 1;

	////////// Graphics Functions //////////
	private List<Collection<XY>> graphs = new ArrayList<>();
	private List<Function<Double, Double>> functions = new ArrayList<>();

	////////// Heatmap Functions //////////
	private List<Collection<XYZ>> heatmaps = new ArrayList<>();
	
	////////// Sub-Graphics Settings //////////
	private List<Color> functionColors = new ArrayList<>(); // Colors of functions.
	private List<Double> horizontalMarkerLines = new ArrayList<>(); // y values of horizontal marker lines.
	private List<Double> verticalMarkerLines = new ArrayList<>(); // x values of vertical marker lines.
	private Font fontMarkerText = new Font("Courier New", Font.BOLD, 14);
	private Color colorMarkerLine = Color.DARK_GRAY, colorMarkerText = Color.WHITE, colorFrameBG = Color.DARK_GRAY, colorGraphBG = Color.BLACK, colorMajorLine = Color.WHITE, colorLocator = Color.WHITE;

	////////// Graph style //////////
	private List<Boolean> pointsOn = new ArrayList<>(), linesOn = new ArrayList<>(), heatmapsOn = new ArrayList<>(); // Graph settings.
	private List<Color> colorsPoint = new ArrayList<>();
	private List<Integer> pointSizes = new ArrayList<>(), lineWidths = new ArrayList<>();

	////////// Screen Order //////////
	private int graphPlotOrder = 0;
	private int graphPlotDirection = 1;

	////////// Graphics parameters //////////
	private Graphics2D g; // Graphics object passed to paint(Graphics g).
	private Stroke defaultStroke;

	////////// Calculated data //////////
	// Graph
	private double xMinData, xMaxData, yMinData, yMaxData;
	// Heatmap
	private double xMinHeatmap, xMaxHeatmap, yMinHeatmap, yMaxHeatmap, zMinHeatmap, zMaxHeatmap;

	private List<List<IQ>> graphPixelsList = new ArrayList<>();
	private List<List<IQ>> heatmapPixelsList = new ArrayList<>();

	public Component parent; // Panel that has this Graph object.

	public GraphGraphics() {

	}

	public GraphGraphics(Component parent) {
		setParent(parent);
	}

	////////// Setting methods //////////
	public void setParent(Component parent) {
		this.parent = parent;
	}

	/**
	 * Set frame size.
	 */
	public void setFrameSize(int width, int height) {
		frameWidth = width;
		frameHeight = height;
	}

	/**
	 * Default setting of resetGraphMinMax().
	 */
	public void setDefaultGraphMinMax(double xMin, double xMax, double yMin, double yMax) {
		// Sets both the current view and the values resetGraphMinMax() returns to.
		this.xMin = xMin;
		this.xMinDefault = xMin;
		this.xMax = xMax;
		this.xMaxDefault = xMax;
		this.yMin = yMin;
		this.yMinDefault = yMin;
		this.yMax = yMax;
		this.yMaxDefault = yMax;
	}

	/**
	 * Uses the extents of the last non-empty graph added.
	 */
	public void setAutoDefault() {
		setDefaultGraphMinMax(xMinData, xMaxData, yMinData, yMaxData);
	}

	public void useGraphDataMinMax() {
		setGraphMinMax(xMinData, xMaxData, yMinData, yMaxData);
	}

	public void resetGraphMinMax() {
		xMin = xMinDefault;
		xMax = xMaxDefault;
		yMin = yMinDefault;
		yMax = yMaxDefault;
	}

	public void setGraphMinMax(double xMin, double xMax, double yMin, double yMax) {
		this.xMin = xMin;
		this.xMax = xMax;
		this.yMin = yMin;
		this.yMax = yMax;
	}

	public void shiftGraph(double shiftX, double shiftY) {
		xMin += shiftX;
		xMax += shiftX;
		yMin += shiftY;
		yMax += shiftY;
	}

	public double getMinMaxRangeX() {
		return xMax - xMin;
	}

	public double getMinMaxRangeY() {
		return yMax - yMin;
	}

	public void setMargins(int left, int right, int top, int bottom) {
		marginLeft = left;
		marginRight = right;
		marginTop = top;
		marginBottom = bottom;
	}

	public void setLocator(int px, int py) {
		xLocator = px;
		yLocator = py;
	}

	public void setIntLocator(boolean value) {
		useIntLocator = value;
	}

	public void setYMarkerValueEnabled(boolean value) {
		yMarkerValueEnabled = value;
	}

	public void setYMarkerDecimalPoint(int value) {
		yMarkerDecimalPoint = value;
	}

	public void setPointsOn(int graphNumber, boolean value) {
		pointsOn.set(graphNumber, value);
	}

	public boolean getPointsOn(int graphNumber) {
		return pointsOn.get(graphNumber);
	}

	public void setLinesOn(int graphNumber, boolean value) {
		linesOn.set(graphNumber, value);
	}

	public boolean getLinesOn(int graphNumber) {
		return linesOn.get(graphNumber);
	}

	public void setPointSize(int graphNumber, int size) {
		pointSizes.set(graphNumber, size);
	}

	public int getPointSize(int graphNumber) {
		return pointSizes.get(graphNumber);
	}

	public void setLineWidth(int graphNumber, int size) {
		lineWidths.set(graphNumber, size);
	}

	public int getLineWidth(int graphNumber) {
		return lineWidths.get(graphNumber);
	}

	/**
	 * Replaces the colors of all graphs at once. The array should have one color per graph, since
	 * drawing indexes colors by graph number.
	 */
	public void setPointColors(Color[] colors) {
		colorsPoint.clear();
		for (Color color : colors)
			colorsPoint.add(color);
	}

	public void setPointColor(int graphNumber, Color color) {
		colorsPoint.set(graphNumber, color);
	}

	public Color getPointColor(int graphNumber) {
		return colorsPoint.get(graphNumber);
	}

	/**
	 * Clear verticalMarkerLines.
	 */
	public void clearVerticalMarkerLines() {
		verticalMarkerLines.clear();
	}

	/**
	 * Add verticalMarkerLines.
	 */
	public void addVerticalMarkerLine(double x) {
		verticalMarkerLines.add(x);
	}

	/**
	 * Clear horizontalMarkerLines.
	 */
	public void clearHorizontalMarkerLines() {
		horizontalMarkerLines.clear();
	}

	/**
	 * Add a value to horizontalMarkerLines.
	 */
	public void addHorizontalMarkerLine(double y) {
		horizontalMarkerLines.add(y);
	}

	/**
	 * Add graph by XY collection with the given point color.
	 */
	public int addGraph(Collection<XY> graph, Color pointColor) {
		// Add graph data and flags.
		graphs.add(graph);
		Iterator<XY> it = graph.iterator();

		boolean firstRun = true;
		while (it.hasNext()) {
			XY xy = it.next();
			if (firstRun) {
				xMinData = xMaxData = xy.x;
				yMinData = yMaxData = xy.y;
				firstRun = false;
			} else {
				// firstRun is local to each call, so the data extents describe only the most
				// recently added non-empty graph, not all graphs. An empty graph leaves the
				// previous extents unchanged.
				xMinData = xy.x < xMinData ? xy.x : xMinData;
				xMaxData = xy.x > xMaxData ? xy.x : xMaxData;
				yMinData = xy.y < yMinData ? xy.y : yMinData;
				yMaxData = xy.y > yMaxData ? xy.y : yMaxData;
			}
		}

		// Add flags.
		pointsOn.add(true);
		linesOn.add(false);

		// Add graph colors.
		colorsPoint.add(pointColor);

		// Set default graphics size.
		pointSizes.add(DEFAULT_POINT_SIZE);
		lineWidths.add(DEFAULT_LINE_WIDTH);

		// The returned index addresses pointsOn, linesOn, colorsPoint, pointSizes and lineWidths
		// in parallel. Those lists must stay as long as graphs.
		return graphs.size() - 1;
	}

	/**
	 * Add heatmap by XYZ collection.
	 */
	public int addHeatmap(Collection<XYZ> heatmapData) {
		// Add graph data and flags.
		heatmaps.add(heatmapData);
		Iterator<XYZ> it = heatmapData.iterator();

		boolean firstRun = true;
		while (it.hasNext()) {
			XYZ xyz = it.next();
			if (firstRun) {
				// As with graphs, these extents are reset by every non-empty heatmap added.
				xMinHeatmap = xMaxHeatmap = xyz.x;
				yMinHeatmap = yMaxHeatmap = xyz.y;
				zMinHeatmap = zMaxHeatmap = xyz.z;
				firstRun = false;
			} else {
				xMinHeatmap = xyz.x < xMinHeatmap ? xyz.x : xMinHeatmap;
				xMaxHeatmap = xyz.x > xMaxHeatmap ? xyz.x : xMaxHeatmap;
				yMinHeatmap = xyz.y < yMinHeatmap ? xyz.y : yMinHeatmap;
				yMaxHeatmap = xyz.y > yMaxHeatmap ? xyz.y : yMaxHeatmap;
				zMinHeatmap = xyz.z < zMinHeatmap ? xyz.z : zMinHeatmap;
				zMaxHeatmap = xyz.z > zMaxHeatmap ? xyz.z : zMaxHeatmap;
			}
		}

		// Add flags.
		heatmapsOn.add(true);

		return heatmaps.size() - 1;
	}

	/**
	 * Add Graph by XY collection. Default color is set by number of graphs.
	 */
	public int addGraph(Collection<XY> graph) {
		// Cycles through the nine wheel colors, so the tenth graph (index 9) gets RED again.
		return addGraph(graph, DEFAULT_COLOR_WHEEL[graphs.size() % DEFAULT_COLOR_WHEEL.length]);
	}

	public Collection<XY> getGraph(int graphNumber) {
		return graphs.get(graphNumber);
	}

	public Iterator<Collection<XY>> getGraphs() {
		return graphs.iterator();
	}

	public void reverseGraphPlotDirection(boolean value) {
		graphPlotDirection = value ? -1 : 1;
	}

	public void incrementGraphPlotOrder() {
		graphPlotOrder++;
	}

	public void decrementGraphPlotOrder() {
		graphPlotOrder--;
	}

	/**
	 * Add function by a lambda expression with the given color.
	 */
	public int addFunction(Function<Double, Double> function, Color color) {
		functionColors.add(color);
		functions.add(function);
		return functions.size() - 1;
	}

	/**
	 * Add function by a lambda expression. Default color is set by number of functions.
	 */
	public int addFunction(Function<Double, Double> function) {
		return addFunction(function, DEFAULT_COLOR_WHEEL[functions.size() % DEFAULT_COLOR_WHEEL.length]);
	}

	/**
	 * Clear all the data of graphs.
	 */
	public void clear() {
		// Functions, heatmaps, marker lines and the data extents are kept.
		graphs.clear();
		graphPixelsList.clear();
		heatmapPixelsList.clear();
		pointsOn.clear();
		linesOn.clear();
		heatmapsOn.clear();
		colorsPoint.clear();
		pointSizes.clear();
		lineWidths.clear();
	}

	/**
	 * Return pixel X of graph start point.
	 */
	public int getGraphFrameStartX() {
		return marginLeft;
	}

	/**
	 * Return pixel X of graph end point.
	 */
	public int getGraphFrameEndX() {
		return frameWidth - marginRight;
	}

	/**
	 * Return the pixel width of graph region.
	 */
	public int getGraphFrameWidth() {
		return getGraphFrameEndX() - getGraphFrameStartX();
	}

	/**
	 * Return pixel Y of graph start point.
	 */
	public int getGraphFrameStartY() {
		return marginTop;
	}

	/**
	 * Return pixel Y of graph end point.
	 */
	public int getGraphFrameEndY() {
		return frameHeight - marginBottom;
	}

	/**
	 * Return the pixel height of graph region.
	 */
	public int getGraphFrameHeight() {
		return getGraphFrameEndY() - getGraphFrameStartY();
	}

	private int getPixelXOf(double x) {
		return (int) UtilMath.map(x, xMin, xMax, getGraphFrameStartX(), getGraphFrameEndX());
	}

	private int getPixelYOf(double y) {
		// The target range is given bottom edge first, so yMin sits at the bottom and larger y
		// values move up the screen.
		return (int) UtilMath.map(y, yMin, yMax, getGraphFrameEndY(), getGraphFrameStartY());
	}

	private double getGraphXOf(int px) {
		return UtilMath.map(px, getGraphFrameStartX(), getGraphFrameEndX(), xMin, xMax);
	}

	private double getGraphYOf(int py) {
		return UtilMath.map(py, getGraphFrameEndY(), getGraphFrameStartY(), yMin, yMax);
	}

	/**
	 * Return true if px is out of bound of graph area, false if otherwise.
	 */
	private boolean isOutOfBoundX(int px) {
		if (getGraphFrameStartX() <= px && px <= getGraphFrameEndX())
			return false;
		else
			return true;
	}

	/**
	 * Set the size of stroke (line). (size >= 0f)
	 */
	private void setStrokeSize(float size) {
		// Assumes the current stroke is a BasicStroke. The stroke is replaced only when the width
		// changes.
		if (((BasicStroke) g.getStroke()).getLineWidth() != size) {
			g.setStroke(new BasicStroke(size));
		}
	}

	/**
	 * Draw point on the screen.
	 */
	private void drawPoint(int px, int py, int size) {
		// Centers the mark on (px, py): size 5 gives h = 2 and covers px-2 to px+2. A one-pixel
		// point uses a rectangle instead of an oval.
		int h = size / 2;
		if (size == 1) {
			g.fillRect(px - h, py - h, size, size);
		} else {
			g.fillOval(px - h, py - h, size, size);
		}
	}

	/**
	 * Draw vertical line.
	 */
	private void drawVerticalLine(int px) {
		g.drawLine(px, getGraphFrameStartY(), px, getGraphFrameEndY());
	}

	/**
	 * Draw horizontal line.
	 */
	private void drawHorizontalLine(int py) {
		g.drawLine(getGraphFrameStartX(), py, getGraphFrameEndX(), py);
	}

	/**
	 * Return true if locator is inside the graph area, false if not.
	 */
	private boolean locatorAvailable() {
		// Strict bounds, unlike isOutOfBoundX, so a cursor exactly on the border shows no locator.
		if (getGraphFrameStartX() < xLocator && xLocator < getGraphFrameEndX() && getGraphFrameStartY() < yLocator && yLocator < getGraphFrameEndY())
			return true;
		else
			return false;
	}

	/**
	 * Draw graph by index.
	 */
	private void drawGraph(int graphNumber) {
		// Number of points.
		List<IQ> pixels = graphPixelsList.get(graphNumber);
		int n = pixels.size();

		// Draw lines.
		if (linesOn.get(graphNumber)) {
			int lineWidth = lineWidths.get(graphNumber);

			// Lines use a darker shade so the points stay visible on top of them.
			g.setColor(colorsPoint.get(graphNumber).darker());

			setStrokeSize(lineWidth);
			for (int i = 0; i < n - 1; i++) {
				IQ pxy1 = pixels.get(i);
				IQ pxy2 = pixels.get(i + 1);

				g.drawLine(pxy1.i, pxy1.q, pxy2.i, pxy2.q);
			}
		}

		// Draw points.
		if (pointsOn.get(graphNumber)) {
			int pointSize = pointSizes.get(graphNumber);

			g.setColor(colorsPoint.get(graphNumber));

			g.setStroke(defaultStroke);

			for (int i = 0; i < n; i++) {
				IQ pxy = pixels.get(i);
				drawPoint(pxy.i, pxy.q, pointSize);
			}
		}
	}

	/**
	 * Draw function by index.
	 */
	private void drawFunction(int functionNumber) {
		Function<Double, Double> function = functions.get(functionNumber);

		g.setColor(functionColors.get(functionNumber));

		g.setStroke(defaultStroke);
		int pxStart = getGraphFrameStartX();
		int pxEnd = getGraphFrameEndX();
		// One sample per pixel column, end column included, drawn as a single dot. Steep functions
		// therefore show as separated dots.
		for (int px = pxStart; px <= pxEnd; px++) {
			double value = function.apply(getGraphXOf(px));

			int py = getPixelYOf(value);
			g.drawRect(px, py, 1, 1);
		}
	}
	
	/**
	 * Draw heatmap by index.
	 */
	private void drawHeatmap(int graphNumber) {
		Collection<XYZ> heatmapData = heatmaps.get(graphNumber);
		Iterator<XYZ> it = heatmapData.iterator();
		// Number of points.
		List<IQ> pixels = heatmapPixelsList.get(graphNumber);
		int n = pixels.size();

		g.setStroke(defaultStroke);

		double[][] vBuf = new double[frameWidth][frameHeight];
		double[][] wBuf = new double[frameWidth][frameHeight];
		
		List<IQ> circle = UtilMath.enumerateOval(100, 100);
		
		for (int i = 0; i < n; i++) {
			IQ baseXY = pixels.get(i);
			int baseX = baseXY.i;
			int baseY = baseXY.q;
			// Relies on pixels holding exactly one entry per data point, in iteration order.
			double z = it.next().z;
			
			// The origin stays pending until it lies inside the frame.
			boolean isOrigin = true;
			// The first circle entry is never used as an offset; it only claims the origin. If the
			// origin pixel is outside the frame, isOrigin never clears, so the point spreads
			// nothing.
			for (IQ circlePoint: circle) {
				if (isOrigin) {
					if ((baseX >= 0 && baseY >= 0) && (frameWidth > baseX && frameHeight > baseY)) {
						// Assignment, not accumulation: a later point landing on the same pixel
						// replaces the value and resets its weight to 1.
						vBuf[baseX][baseY] = z;
						wBuf[baseX][baseY] = 1.0;
						isOrigin = false;
					}
				} else {
					int relX = baseXY.i + circlePoint.i;
					int relY = baseXY.q + circlePoint.q;
					
					// Avoid out of bound exception.
					if ((relX >= 0 && relY >= 0) && (frameWidth > relX && frameHeight > relY)) {
						// Inverse squared distance weighting, e.g. offset (3, 4) gives 1/25 =
						// 0.04.
						double weight = 1.0/(circlePoint.i * circlePoint.i + circlePoint.q * circlePoint.q);
						vBuf[relX][relY] += weight * z;
						wBuf[relX][relY] += weight;
					}
				}
			}
		}
 
		
		BufferedImage heatmapImageBuf = new BufferedImage(frameWidth, frameHeight, BufferedImage.TYPE_INT_ARGB);
		Graphics ig = heatmapImageBuf.getGraphics();
		for (int x = 0; x < frameWidth; x++) {
			for (int y = 0; y < frameHeight; y++) {
				// A pixel without data stays transparent.
				if (wBuf[x][y] == 0)
					continue;
				// Weighted mean of z at this pixel, scaled by 128 before conversion to gray, so z
				// = 1.0 maps to 128.
				double intensity = vBuf[x][y]/wBuf[x][y];
				ig.setColor(ColorPalette.grayscale((int)(128.0 * intensity)));
				ig.drawRect(x, y, 1, 1);
			}
		}
		ig.dispose();
		
		// The image covers the whole frame from (0, 0), but only its pixels with data paint over
		// the background, axes, marker lines, graphs and functions drawn earlier in this paint.
		g.drawImage(heatmapImageBuf, 0, 0, null);
		
		for (IQ iq: pixels) {
			// Mark each data point.
			g.setColor(Color.RED);
			g.drawOval(iq.i - 2, iq.q - 2, 5, 5);
		}
	}

	public void scaleX(double factor) {
		// xMin stays fixed and only the right edge moves: range 0..10 with factor 0.5 becomes
		// 0..5.
		xMax = xMin + factor * getMinMaxRangeX();
	}

	public void scaleY(double factor) {
		yMax = yMin + factor * getMinMaxRangeY();
	}

	/**
	 * Return min and max of X and Y of current drawn graph.
	 */
	public double getMinX() {
		return xMin;
	}

	public double getMaxX() {
		return xMax;
	}

	public double getMinY() {
		return yMin;
	}

	public double getMaxY() {
		return yMax;
	}

	/**
	 * Render point pixel data.
	 */
	private void initializeGraphicalParameters(Graphics g) {
		this.g = (Graphics2D) g;

		defaultStroke = this.g.getStroke();

		graphPixelsList.clear();
		for (Collection<XY> graph : graphs) {
			List<IQ> pixels = new ArrayList<>();
			Iterator<XY> it = graph.iterator();
			while (it.hasNext()) {
				XY xy = it.next();
				int px = getPixelXOf(xy.x);
				int py = getPixelYOf(xy.y);

				// Only x is bounds-checked; points above or below the plot area are still kept.
				// With lines on, the neighbours of a dropped point are joined directly.
				if (isOutOfBoundX(px)) {
					continue;
				} else {
					IQ iq = new IQ(px, py);
					pixels.add(iq);
				}
			}
			graphPixelsList.add(pixels);
		}
		
		heatmapPixelsList.clear();
		for (Collection<XYZ> heatmap : heatmaps) {
			List<IQ> pixels = new ArrayList<>();
			Iterator<XYZ> it = heatmap.iterator();
			while (it.hasNext()) {
				XYZ xyz = it.next();
				int px = getPixelXOf(xyz.x);
				int py = getPixelYOf(xyz.y);

				// Every heatmap point is kept here, even off-screen ones, because drawHeatmap
				// pairs this list by position with a fresh iterator over the same data to fetch z.
				// Dropping a point would shift every later z value.
				IQ iq = new IQ(px, py);
				pixels.add(iq);
			}
			heatmapPixelsList.add(pixels);
		}
	}

	public void paint(Graphics g) {
		// Return if range of the graph is not positive.
		if (getMinMaxRangeX() <= 0.0 || getMinMaxRangeY() <= 0.0)
			return;
		
		// Change frame size.
		if (parent != null) {
			// With a parent, the frame size is re-read on every paint, overriding any setFrameSize
			// call.
			setFrameSize(parent.getWidth(), parent.getHeight());
		}

		// Render all the point pixel data.
		initializeGraphicalParameters(g);

		////////// Frame Setting //////////

		// Draw frame.
		g.setColor(colorFrameBG);
		g.fillRect(0, 0, frameWidth, frameHeight);

		// Draw graph area.
		g.setColor(colorGraphBG);
		g.fillRect(marginLeft, marginTop, getGraphFrameWidth(), getGraphFrameHeight());
		
		// Line width of axis.
		g.setColor(colorMajorLine);
		setStrokeSize(majorLineWidth);
		drawVerticalLine(getPixelXOf(xMajor));
		drawHorizontalLine(getPixelYOf(yMajor));

		// Draw vertical marker lines.
		g.setColor(colorMarkerLine);
		for (double x : verticalMarkerLines)
			drawVerticalLine(getPixelXOf(x));
		// Draw horizontal marker lines.
		for (double y : horizontalMarkerLines)
			drawHorizontalLine(getPixelYOf(y));

		////////// Drawing in plot order //////////

		// Graph
		int graphsSize = graphs.size();
		for (int i = 0; i < graphsSize; i++) {
			// Starts at graphPlotOrder and steps by graphPlotDirection, wrapping with floorMod so
			// the index stays in range even when the order is decremented below zero or the
			// direction is -1. With order 1, direction -1 and 3 graphs, the draw order is 1, 0, 2,
			// and the last drawn ends up on top. The same order value is shared by graphs,
			// functions and heatmaps.
			int index = Math.floorMod(graphPlotOrder + i * graphPlotDirection, graphsSize);
			drawGraph(index);
		}
		
		// Function
		int functionsSize = functions.size();
		for (int i = 0; i < functionsSize; i++) {
			int index = Math.floorMod(graphPlotOrder + i * graphPlotDirection, functionsSize);
			drawFunction(index);
		}
		
		// Heatmap
		int heatmapsSize = heatmaps.size();
		for (int i = 0; i < heatmapsSize; i++) {
			int index = Math.floorMod(graphPlotOrder + i * graphPlotDirection, heatmapsSize);
			drawHeatmap(index);
		}

		// Draw values of horizontal marker lines.
		if (yMarkerValueEnabled) {
			g.setFont(fontMarkerText);
			String yMarkerValueFormat = "%." + yMarkerDecimalPoint + "f";
			for (double y : horizontalMarkerLines) {
				g.setColor(colorMarkerText);
				String yMarkerText = String.format(yMarkerValueFormat, y);
				// A negative offset right-aligns the left label against the plot's left edge. The
				// right label starts at the right edge. Half the font size roughly centers the
				// text on the line.
				int xOffset = -g.getFontMetrics().stringWidth(yMarkerText);
				int yOffset = g.getFont().getSize()/2;
				
				g.drawString(yMarkerText, getGraphFrameStartX() + xOffset, getPixelYOf(y) + yOffset);
				g.drawString(yMarkerText, getGraphFrameEndX(), getPixelYOf(y) + yOffset);
			}
		}

		////////// Drawing locator lines when the mouse is inside of the graph //////////
		if (locatorAvailable()) {
			g.setColor(colorLocator);
			Font locatorFont = new Font("Courier New", Font.PLAIN, 12);
			g.setFont(locatorFont);

			double gx = getGraphXOf(xLocator);
			double gy = getGraphYOf(yLocator);
			String xLocatorStr, yLocatorStr;

			if (useIntLocator) {
				// Snaps the crosshair to the nearest integer values.
				drawVerticalLine(getPixelXOf(Math.round(gx)));
				drawHorizontalLine(getPixelYOf(Math.round(gy)));
				xLocatorStr = String.format("%d", Math.round(gx));
				yLocatorStr = String.format("%d", Math.round(gy));
			} else {
				drawVerticalLine(getPixelXOf(gx));
				drawHorizontalLine(getPixelYOf(gy));
				xLocatorStr = String.format("%f", getGraphXOf(xLocator));
				yLocatorStr = String.format("%f", getGraphYOf(yLocator));
			}
			// Two label rows are drawn above the cursor, x on top and y below it.
			g.drawString(xLocatorStr, xLocator, yLocator - 2 * locatorFont.getSize());
			g.drawString(yLocatorStr, xLocator, yLocator - locatorFont.getSize());
		}
	}
}
