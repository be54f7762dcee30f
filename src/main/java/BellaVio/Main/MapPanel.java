/*
 * Map image panel where clicks place a start point and an end point, stored as fractions of the
 * scaled image. It draws the two points joined by a line and overlays X markers for log entries
 * supplied by callers. Clicks alternate through mParity: the first sets the start and clears the
 * end, the second sets the end. Each in-bounds click flips the parity and reports to
 * main.updateLoggingStatus. Pressing space calls main.notifyLoggingRequest once both points lie
 * within the image.
 */
package BellaVio.Main;

import BellaVio.LogEntry.LogEntry;

import _Library.GUI._General.Modules.ImagePanel;
import _Library.Util.UtilMath;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapPanel extends ImagePanel
{
	private static final long serialVersionUID = 1L;
	
	private final BellaVio_2 main;
	
	/**
	 * Fractions of the displayed image for the start point (1) and end point (2). The value -1
	 * means the point is not set and fails the 0..1 bounds checks.
	 */
	private double nodeX1 = -1;
	private double nodeY1 = -1;
	private double nodeX2 = -1;
	private double nodeY2 = -1;
	
	/**
	 * Raw pixel positions of the last clicks. The fractions are recomputed from these, so a change
	 * in image scaling is picked up on the next recompute.
	 */
	private int mx1;
	private int my1;
	private int mx2;
	private int my2;
	
	/**
	 * When false, the next click sets the start point; when true, it sets the end point.
	 */
	private boolean mParity;
	
	private boolean coordinateModificationEnabled = true;
	/**
	 * markedCoordinates is indexed by position, which removeMarkedCoordinates relies on. Entries
	 * in selectedCoordinates are drawn on top with a circle.
	 */
	private List<LogEntry> markedCoordinates = new ArrayList<LogEntry>();
	private List<LogEntry> selectedCoordinates = new ArrayList<LogEntry>();
	
	protected MapPanel(BellaVio_2 main)
	{
		super(2);
		
		this.main = main;
		
		setPreferredSize(new Dimension(600, 600));
		setBackground(Color.BLACK);
		setImage(main.getMapImage());
		// Focus is needed so the key listener receives the space key. A mouse press requests focus
		// again.
		requestFocusInWindow();
		
		addUI();
	}
	
	public void addMarkedCoordinates(List<LogEntry> entries)
	{
		markedCoordinates.addAll(entries);
		repaint();
	}
	
	public void removeMarkedCoordinates(List<Integer> indices)
	{
		// Sorts the caller's list in place, then removes from the highest index down so the lower
		// indices still point at the same entries. For example, indices [1, 3] remove 3 and then
		// 1; in ascending order, the old index 3 would have shifted to 2. An index out of range
		// throws IndexOutOfBoundsException.
		Collections.sort(indices);
		int n = indices.size();
		
		//Descending order
		for (int i=n-1;i>=0;i--)
		{
			//Must be a primitive int so the entry is removed by index, not by object
			int removeIndex = indices.get(i).intValue();
			markedCoordinates.remove(removeIndex);
		}
		
		repaint();
	}
	
	/**
	 * Clears only the selection highlights; the marked entries stay drawn.
	 */
	public void clearMarkedCoordinateIndices()
	{
		selectedCoordinates.clear();
		repaint();
	}
	
	public void setSelectedMarkedCoordinateIndices(List<LogEntry> entries)
	{
		selectedCoordinates.clear();
		selectedCoordinates.addAll(entries);
		repaint();
	}
	
	public void setCoordinateModificationEnabled(boolean value)
	{
		// Disabling sets both points back to -1 and the parity back to start, so no pair is drawn
		// or counted as configured.
		if (!value)
		{
			nodeX1 = -1;
			nodeY1 = -1;
			nodeX2 = -1;
			nodeY2 = -1;
			mParity = false;
		}
		coordinateModificationEnabled = value;
		repaint();
	}
	
	private boolean coordinateOutOfBounds1()
	{
		if (UtilMath.isBetween(nodeX1, 0.0, 1.0) && UtilMath.isBetween(nodeY1, 0.0, 1.0))
			return false;
		return true;
	}
	
	private boolean coordinateOutOfBounds2()
	{
		if (UtilMath.isBetween(nodeX2, 0.0, 1.0) && UtilMath.isBetween(nodeY2, 0.0, 1.0))
			return false;
		return true;
	}
	
	/**
	 * Converts mouse pixels to fractions of the scaled image. For example, with offset 50, width
	 * 500 and mx1 300, the result is (300-50)/500 = 0.5. A click outside the image gives a value
	 * outside 0..1.
	 */
	private void updateCoordinatesFromMouseXY()
	{
		int offsetX = getResizedImageOffsetX();
		int offsetY = getResizedImageOffsetY();
		int width = getResizedImageWidth();
		int height = getResizedImageHeight();
		nodeX1 = (double)(mx1 - offsetX)/width;
		nodeY1 = (double)(my1 - offsetY)/height;
		nodeX2 = (double)(mx2 - offsetX)/width;
		nodeY2 = (double)(my2 - offsetY)/height;
		
		repaint();
	}
	
	private void swapParity()
	{
		mParity = !mParity;
	}
	
	private void addUI()
	{
		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent event)
			{
				requestFocusInWindow();
				if (!coordinateModificationEnabled)
					return;
				// If the end click falls outside the image, the parity is kept, so the next click
				// tries the end point again.
				if (mParity)
				{
					mx2 = event.getX();
					my2 = event.getY();
					
					updateCoordinatesFromMouseXY();
					
					if (!coordinateOutOfBounds2())
					{
						swapParity();
						// The second argument is true for the end point and false for the start
						// point.
						main.updateLoggingStatus(false, true);
					}
				}
				else
				{
					mx1 = event.getX();
					my1 = event.getY();
					
					// Setting the end pixels to -1 makes the recomputed end fraction negative. A
					// new start click therefore discards the previous end point.
					mx2 = -1;
					my2 = -1;
					
					updateCoordinatesFromMouseXY();
					
					if (!coordinateOutOfBounds1())
					{
						swapParity();
						main.updateLoggingStatus(false, false);
					}
				}
				repaint();
			}
		});
		
		addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyPressed(KeyEvent event)
			{
				switch (event.getKeyCode())
				{
					case KeyEvent.VK_SPACE:
					{
						// The logging request is made only when both points lie inside the image.
						if (sourceDestinationConfigured())
						{
							main.notifyLoggingRequest();
						}
					}
					repaint();
					break;
				}
				// Every key press, not only space, recomputes the fractions from the stored mouse
				// pixels.
				updateCoordinatesFromMouseXY();
			}
		});
	}
	
	public double getNodeCoordinateX1()
	{
		return nodeX1;
	}
	
	public double getNodeCoordinateY1()
	{
		return nodeY1;
	}
	
	public double getNodeCoordinateX2()
	{
		return nodeX2;
	}
	
	public double getNodeCoordinateY2()
	{
		return nodeY2;
	}
	
	/**
	 * The inverse of updateCoordinatesFromMouseXY, truncated to whole pixels.
	 */
	private int getNodePixelX(double coordinateX)
	{
		return (int)(getResizedImageOffsetX() + coordinateX * getResizedImageWidth());
	}
	
	private int getNodePixelY(double coordinateY)
	{
		return (int)(getResizedImageOffsetY() + coordinateY * getResizedImageHeight());
	}
	
	private void drawNode(Graphics g, double coordinateX, double coordinateY, Color color)
	{
		// The top-left corner is shifted back by the radius, so the 11-pixel circle is centred on
		// the point.
		final int NODE_RADIUS = 5;
		int nodePixelX = getNodePixelX(coordinateX) - NODE_RADIUS;
		int nodePixelY = getNodePixelY(coordinateY) - NODE_RADIUS;
		
		int nodeDiameter = 2*NODE_RADIUS + 1;
		
		g.setColor(color);
		g.fillOval(nodePixelX, nodePixelY, nodeDiameter, nodeDiameter);
		g.setColor(Color.BLACK);
		g.drawOval(nodePixelX, nodePixelY, nodeDiameter, nodeDiameter);
	}
	
	/**
	 * Draws a 7-pixel X, with a black circle around it when circle is set, as it is for selected
	 * entries.
	 */
	private void markCoordinate(Graphics g, double coordinateX, double coordinateY, Color color, boolean circle)
	{
		final int NODE_RADIUS = 3;
		int nodePixelX = getNodePixelX(coordinateX) - NODE_RADIUS;
		int nodePixelY = getNodePixelY(coordinateY) - NODE_RADIUS;
		
		int nodeDiameter = 2*NODE_RADIUS + 1;
		
		g.setColor(color);
		g.drawLine(nodePixelX, nodePixelY, nodePixelX+nodeDiameter, nodePixelY+nodeDiameter);
		g.drawLine(nodePixelX, nodePixelY+nodeDiameter, nodePixelX+nodeDiameter, nodePixelY);
		if (circle)
		{
			g.setColor(Color.BLACK);
			g.drawOval(nodePixelX, nodePixelY, nodeDiameter, nodeDiameter);
		}
	}
	
	private void drawText(Graphics g, String text, double coordinateX, double coordinateY, Color color)
	{
		// Centres the text horizontally and lifts it one font size above the point, so it sits
		// above the node.
		int offsetX = -g.getFontMetrics().stringWidth(text)/2;
		int offsetY = -g.getFont().getSize();
		g.setColor(color);
		int px = getNodePixelX(coordinateX);
		int py = getNodePixelY(coordinateY);
		g.drawString(text, px + offsetX, py + offsetY);
	}
	
	private void drawCurrentNode(Graphics g)
	{
		// The end point and the connecting line are drawn only when the start point is valid as
		// well.
		if (coordinateOutOfBounds1())
			return;
		drawText(g, "START", nodeX1, nodeY1, Color.GREEN);
		drawNode(g, nodeX1, nodeY1, Color.GREEN);
		
		if (coordinateOutOfBounds2())
			return;
		g.setColor(Color.BLACK);
		drawText(g, "END", nodeX2, nodeY2, Color.RED);
		drawNode(g, nodeX2, nodeY2, Color.RED);
		g.setColor(Color.MAGENTA);
		int px1 = getNodePixelX(nodeX1);
		int py1 = getNodePixelY(nodeY1);
		int px2 = getNodePixelX(nodeX2);
		int py2 = getNodePixelY(nodeY2);
		g.drawLine(px1, py1, px2, py2);
	}
	
	public boolean sourceDestinationConfigured()
	{
		return !coordinateOutOfBounds1() && !coordinateOutOfBounds2();
	}
	
	private void markMeasuredCoordinates(Graphics g)
	{
		for (LogEntry coordinate:markedCoordinates)
			markCoordinate(g, coordinate.getX(), coordinate.getY(), Color.MAGENTA, false);
		// Selected entries are drawn after the marked ones, so their pink circled X covers the
		// magenta X of the same entry.
		for (LogEntry coordinate:selectedCoordinates)
			markCoordinate(g, coordinate.getX(), coordinate.getY(), Color.PINK, true);
	}
	
	@Override
	public void paint(Graphics g)
	{
		// Paints the image first, then the start and end points, then the entry markers on top.
		super.paint(g);
		drawCurrentNode(g);
		markMeasuredCoordinates(g);
	}
}
