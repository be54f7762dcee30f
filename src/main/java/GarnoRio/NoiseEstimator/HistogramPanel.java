/*
 * Draws a bar chart with one vertical bar per frequency, each filled to the latest level reported
 * for that slot, over a grid spanning minY..maxY. init builds the frequency labels and marks every
 * slot as having no reading. addLevel then writes readings round-robin into the slots and
 * repaints, so init must first be called with a non-empty list. paint works out all geometry from
 * the current component size on each call, and the bar written most recently is drawn in red.
 */
package GarnoRio.NoiseEstimator;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class HistogramPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	/**
	 * Marks a slot with no reading yet; such bars are drawn at full height in a darker gray.
	 */
	private static final int NA = -999;
	
	private final int minY;
	private final int maxY;
	
	private int n;
	private List<String> freqs = new ArrayList<String>();

	private ArrayList<Integer> levels = new ArrayList<Integer>();
	/**
	 * Slot that the next addLevel writes; it wraps back to 0 after the last slot.
	 */
	private int levelIndex = 0;
	
	private static final int FONT_SIZE = 15;
	private static final Font FONT = new Font("COURIER NEW", Font.BOLD, FONT_SIZE);
	
	private int MARGIN_LEFT = 10;
	private int MARGIN_RIGHT = 20;
	private int MARGIN_TOP = 25;
	private int MARGIN_BOTTOM = 10;
	
	private int HISTOGRAM_BOX_X = 30;

	public HistogramPanel(int minY, int maxY)
	{
		this.minY = minY;
		this.maxY = maxY;
		setBackground(Color.BLACK);
	}

	public void init(List<Double> freqs)
	{
		clear();
		n = freqs.size();
		for (double freq : freqs)
		{
			String frequencyText = String.format("%.1f", freq); 
			this.freqs.add(frequencyText);
			levels.add(NA);
		}
    }
	
	private void clear()
	{
		freqs.clear();
		levels.clear();
		levelIndex = 0;
	}

	public void addLevel(int level)
	{
		// Example with 26 slots: writing index 25 makes levelIndex 26 % 26 = 0, so the next
		// reading overwrites the first bar.
		levels.set(levelIndex, level);
		levelIndex = levelIndex + 1;
		levelIndex = levelIndex % levels.size();
		repaint();
	}

	private int getBarX(int index)
	{
		return index * getBarWidth() + MARGIN_LEFT + HISTOGRAM_BOX_X;
	}
	
	private int getBarWidth()
	{
		// Integer division drops the leftover pixels: a width of 560 leaves 500 for 26 bars,
		// giving 19 each and a 494-pixel box. n must be non-zero, which paint checks before
		// calling this.
		return (getWidth() - HISTOGRAM_BOX_X - MARGIN_LEFT - MARGIN_RIGHT) / n;
	}
	
	private int getHistogramBoxWidth()
	{
		return getBarWidth() * n;
	}
	
	private int getFullBarHeight()
	{
		// Reserves 75 pixels below the bars for the vertical labels, room for five 15-pixel
		// characters such as "902.5".
		return getHistogramBoxHeight() - 75;
	}
	
	private int getHistogramBoxHeight()
	{
		return getHeight() - MARGIN_TOP - MARGIN_BOTTOM;
	}
	
	private Color getBarColor(int index, double level)
	{
		if(level == NA)
		{
			return Color.DARK_GRAY.darker();
		}
		else
		{
			// levelIndex is one past the slot last written, so only that bar matches; after the
			// last slot is written levelIndex is 0, and (size-1+1) % size also gives 0.
			return ((index+1) % levels.size()) == levelIndex ? Color.RED : Color.GREEN;
		}
	}
	
	private int getLeveledBarHeight(double level)
	{
		if(level == NA)
		{
			return getFullBarHeight();
		}
		else
		{
			// Maps the level linearly onto the bar height: with minY -100, maxY -50, level -75 and
			// a full height of 200, the bar is 0.5 * 200 = 100 pixels.
			return (int) (((level - minY) / (maxY - minY)) * getFullBarHeight());
		}
	}

	private int getLevelY(double level)
	{
		return getFullBarHeight() - getLeveledBarHeight(level);
	}
	
	@Override
	public void paint(Graphics g)
	{
		super.paint(g);
		// Every later coordinate is relative to this shifted origin, including the left column of
		// level labels.
		g.translate(MARGIN_LEFT, MARGIN_TOP);

		if(n == 0) return;
		
		int barWidth = getBarWidth();
		int barHeight = getFullBarHeight();

		g.setFont(FONT);
		
		// Bars
		for(int i=0; i<n; i++)
		{
			int barX = getBarX(i);

			// Color
			double level = levels.get(i);
			g.setColor(getBarColor(i, level));
			
			// Bar
			int leveledBarHeight = getLeveledBarHeight(level);
			g.fillRect(barX, barHeight - leveledBarHeight, barWidth, leveledBarHeight);
			
			// Borders
			g.setColor(Color.WHITE);
			g.drawRect(barX, 0, barWidth, barHeight);
			
			// Labels
			int labelY = barHeight;
			String freq = freqs.get(i);
			// Each character is centered on the bar and placed one FONT_SIZE step lower than the
			// last, so the label reads top to bottom.
			for(char c : freq.toCharArray())
			{
				String cString = Character.toString(c);
				int cStringXOffset = (barWidth - g.getFontMetrics().charWidth(c)) / 2;
				labelY += FONT_SIZE;
				g.drawString(cString, barX + cStringXOffset, labelY - 2);
			}
			g.drawRect(barX, barHeight, barWidth, labelY - barHeight);
		}
		
		
		// Levels
		int histogramBoxX = getBarX(0);
		int histogramBoxWidth = getHistogramBoxWidth();
		g.setColor(Color.DARK_GRAY);
		// One dark gray line per integer level; the lighter pass below redraws every fifth line
		// counting from minY and labels it, right-aligned to end at HISTOGRAM_BOX_X.
		for(int level = minY; level <= maxY; level++)
		{
			int levelY = getLevelY(level);
			g.drawRect(histogramBoxX, levelY, histogramBoxWidth, 0);
		}

		
		g.setColor(Color.LIGHT_GRAY);
		for(int level = minY; level <= maxY; level+=5)
		{
			int levelY = getLevelY(level);
			
			String levelString = Integer.toString(level);
			g.drawString(levelString, HISTOGRAM_BOX_X - g.getFontMetrics().stringWidth(levelString), levelY + 7);
			g.drawRect(histogramBoxX, levelY, histogramBoxWidth, 0);
		}
		
	}
}
