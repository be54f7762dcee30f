/*
 * Draws a vertical meter of slots lit up to the current level, or a black block when its checkbox
 * has switched it off. setLevel, setBarEnabled and paint are synchronized, so a level or enable
 * change never interleaves with a draw.
 */
package _Library.GUI.NRC.NoiseEstimator;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * A vertical bar of maxLevel slots, drawn bottom up. Level -1 means no reading and lights no
 * slot.
 */
public class HistogramBarPanel extends JPanel {
	
	private static final long serialVersionUID = 1L;
	private final int maxLevel;
	private int level = -1;
	private boolean barEnabled = true;
	
	public HistogramBarPanel(int maxLevel) {
		this.maxLevel = maxLevel;
	}
	public synchronized void setBarEnabled(boolean value) {
		this.barEnabled = value;
		repaint();
	}
	/**
	 * Levels above maxLevel are capped; there is no lower bound, and any negative level lights no
	 * slot.
	 */
	public synchronized void setLevel(int level) {
		if (maxLevel < level) {
			level = maxLevel;
		}
		this.level = level;
		repaint();
	}
	/**
	 * Slot colour runs from green at 0 to red at maxLevel; with maxLevel 100, slot 50 gives red
	 * 127 and green 128.
	 */
	private Color getLevelColor(int level) {
		if (level >= 0) {
			int red = (int)(255.0*((double)level/maxLevel));
			int green = 255 - (int)(255.0*((double)level/maxLevel));
			int blue = 0;
			return new Color(red, green, blue);
		}
		return Color.DARK_GRAY;
		
	}
	/**
	 * Unlit slots get a dim version of the lit colour scale, tinted by the bar's current level; -1
	 * gives gray.
	 */
	private Color getBackgroundColor(int level) {
		if (level >= 0) {
			int red = (int)(32.0*((double)level/maxLevel));
			int green = 32 - (int)(32.0*((double)level/maxLevel));
			int blue = 0;
			return new Color(red, green, blue);
		}
		return Color.GRAY;
	}
	
	private void drawSlots(Graphics g) {
		int x1 = 0;
		int x2 = getWidth();
		for (int i = 0; i < maxLevel; i++) {
			// draw rect
			int y1 = (int)(getHeight()*(1.0 - (double)(i + 1)/maxLevel));
			int y2 = (int)(getHeight()*(1.0 - (double)i/maxLevel));
			// Slot i is lit when i <= level, so level 0 lights one slot and maxLevel lights all of
			// them.
			g.setColor(i <= level ? getLevelColor(i) : getBackgroundColor(this.level));
			g.fillRect(x1, y1, x2 - x1 + 1, y2 - y1 + 1);
			g.setColor(Color.DARK_GRAY);
			g.drawRect(x1, y1, x2 - x1 + 1, y2 - y1 + 1);
		}
	}
	private void drawDisabled(Graphics g) {
		g.setColor(Color.BLACK);
		g.fillRect(0, 0, getWidth(), getHeight());
	}
	@Override
    public synchronized void paint(Graphics g) {
		super.paint(g);
		if (barEnabled) {
			drawSlots(g);
		}
		else {
			drawDisabled(g);
		}
    }
	
}
