/*
 * Draws a vertical colour gradient bar with value labels onto any AWT Graphics, colouring each
 * pixel row through the supplied map from a 0..1 intensity to a Color. Every paint call first
 * recomputes the drawable area from the given size and the margins, then draws the bar, then the
 * markers, which are placed by mapping values between minValue and maxValue onto that area.
 * Setters only store values; observers hear of changes only when a caller runs
 * fireParameterChanged afterwards.
 */
package _Library.GUI.ColorBar;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class ColorBarGraphics 
{
	// FORMAT
	private boolean intOnly = false;
	
	// OBSERVERS
	private Function<Double, Color> colorMap;
	private List<ColorBarGraphicsChangeObserver> observers = new ArrayList<ColorBarGraphicsChangeObserver>();
	
	// MIN/MAX
	private double minValue;
	private double maxValue;
	
	// MARKERS
	private boolean markerOn = true;
	private Font markerFont = new Font("MONOSPACED", Font.PLAIN, 24);
	private double markerStep = 1.0;
	private int markerDecimalPoint = 0;
	private boolean markerMinInequality = true;
	private boolean markerMaxInequality = true;
		
	// PARAMETERS
	private int marginLeft = 32;
	private int marginRight = 80;
	private int marginTop = 32;
	private int marginBottom = 32;
	private int barThickness = 32;
	
	// DRAWABLE AREA
	private int width;
	private int height;
	private int xStart;
	private int xEnd;
	private int xRange;
	private int yStart;
	private int yEnd;
	private int yRange;
	
	public ColorBarGraphics(Function<Double, Color> colorMap)
	{
		this.colorMap = colorMap;
	}
	
	public void setIntOnly(boolean intOnly)
	{
		this.intOnly = intOnly;
	}
	public boolean isIntOnly()
	{
		return intOnly;
	}
	
	public void fireParameterChanged()
	{
		for (ColorBarGraphicsChangeObserver observer : observers)
			observer.colorBarGraphicsChanged();
	}
	public void addObserver(ColorBarGraphicsChangeObserver observer)
	{
		observers.add(observer);
	}
	public void clearObservers()
	{
		observers.clear();
	}
	
	public void setBarThickness(int barThickness)
	{
		this.barThickness = barThickness;
	}
	
	public double getMarkerStep()
	{
		return markerStep;
	}
	public void setMarkerStep(double markerStep)
	{
		this.markerStep = markerStep;
	}
	
	public void setMargins(int left, int right, int top, int bottom)
	{
		marginLeft = left;
		marginRight = right;
		marginTop = top;
		marginBottom = bottom;
	}
	
	/**
	 * In intOnly mode the cast truncates toward zero, so 2.7 becomes 2 and -2.7 becomes -2.
	 */
	public void setMinMaxValue(double minValue, double maxValue)
	{
		this.minValue = (intOnly) ? (int)minValue : minValue;
		this.maxValue = (intOnly) ? (int)maxValue : maxValue;
	}
	public double getMinValue() { return minValue; }
	public double getMaxValue() { return maxValue; }
	
	private void initializeVariableParameters(Graphics g, int width, int height)
	{
		this.width = width;
		this.height = height;
		xStart = marginLeft;
		xEnd = this.width - marginRight;
		xRange = xEnd - xStart;
		yStart = marginTop;
		yEnd = this.height - marginBottom;
		yRange = yEnd - yStart;
	}
	
	private void paintColorBar(Graphics g)
	{
		// Returns when margins leave no vertical room, which also keeps yRange from being zero in
		// the division below.
		if (yEnd <= yStart)
			return;
		// Intensity runs from 0 at the top row to 1 at the bottom, and the map gets its
		// complement, so the top shows map(1.0). With yStart 32 and yEnd 432, row 232 gets
		// map(0.5).
		for (int y = yStart; y <= yEnd; y++)
		{
			double intensity = (double)(y - yStart) / yRange;
			g.setColor(colorMap.apply(1.0-intensity));
			g.drawLine(marginLeft, y, marginLeft+barThickness, y);
		}
		// The outline is drawn after the gradient so it sits on top of it.
		g.setColor(Color.BLACK);
		g.drawRect(marginLeft, marginTop, barThickness+1, yRange+1);
	}
	
	/**
	 * Maps minValue to the bottom edge and maxValue to the top, then clamps to the bar. With min
	 * 0, max 10, yStart 32 and yEnd 432, value 5 gives 432 - 400*0.5 = 232. Needs maxValue greater
	 * than minValue, which paintMarkers checks first.
	 */
	private int getYOf(double value)
	{
		double y = yEnd + (yStart - yEnd) * (value - minValue) / (maxValue - minValue);
		return (int)(Math.min(yEnd, Math.max(yStart, y)));
	}
	
	private void paintMarker(Graphics g, double value, String suffix)
	{
		// The tick is centred on the bar's right edge.
		int x = xStart + barThickness;
		int y = getYOf(value);
		String text = (intOnly) ? String.format("%d", (int)value) : String.format("%." + markerDecimalPoint + "f", value);
		if (null != suffix)
			text += suffix;
		final int markerLineLength = 3;
		final int textOffsetX = 5;
		// Moves the baseline down by a third of the font size so the text sits near the tick's
		// height.
		final int textOffsetY = g.getFont().getSize()/3;
		g.setColor(Color.GRAY);
		g.drawLine(x-markerLineLength, y, x+markerLineLength, y);
		g.setColor(Color.WHITE);
		g.drawString(text, x+textOffsetX, y+textOffsetY);
	}
	private void paintMarkers(Graphics g)
	{
		if (!markerOn)
			return;
		// Also guards getYOf against dividing by zero when min equals max.
		if (minValue >= maxValue)
			return;
		
		g.setFont(markerFont);
		paintMarker(g, minValue, (markerMinInequality) ? ">" : null);
		if (markerStep > 0)
		{
			// Stops inner markers half a step short of max so none crowds the max label. With min
			// 0, max 10 and step 3 the limit is 8.5, so ticks fall at 0, 3, 6 and 10.
			double yMidMarkerEnd = maxValue - markerStep/2.0;
			for ( double value = minValue + markerStep; value < yMidMarkerEnd; value += markerStep )
				paintMarker(g, value, null);
		}
		paintMarker(g, maxValue, (markerMaxInequality) ? "<" : null);
	}

	/**
	 * Preferred width comes from margins and bar thickness only; height is whatever the last paint
	 * call received, 0 before any.
	 */
	public int getWidth() { return marginLeft + barThickness + marginRight; }
	public int getHeight() { return height; }
	public void paint(Graphics g, int width, int height) 
	{
		initializeVariableParameters(g, width, height);
		paintColorBar(g);
		paintMarkers(g);
	}
}
