/*
 * Draws a progress display: a horizontal bar filled in proportion to a fraction, with its
 * percentage as text to the right. It can also show a row of slot markers above the bar for
 * numbered stages, and a line of info text below. Callers push state through the setters, and the
 * level and percentage setters also request a repaint. reset starts a new run with a given stage
 * count. paint reads only these fields and the current width, so the whole layout follows the
 * panel's size.
 */
package DranoRo.Panels;

import DranoRo.Convenience.XSwing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

public class ProgressPanel extends XSwing.XPanel {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Shown as the info line at (25, 70). setText does not repaint, so new text appears only on
	 * the next paint, such as the one the next level or percentage update requests.
	 */
	private String text = "";
	
	// draw settings
	private static final int PERCENTAGE_BAR_X = 20;
	private static final int PERCENTAGE_BAR_Y = 40;
	private static final int PERCENTAGE_BAR_MASK_HEIGHT = 10;
	private static final int PERCENTAGE_BAR_FRAME_WIDTH = 2;
	
	private static final int PERCENTAGE_BAR_FONT_SIZE = 18;
	
	private static final int INFO_TEXT_FONT_SIZE = 15;
	
	private static final Color PERCENTAGE_BAR_COLOR_EMPTY = Color.LIGHT_GRAY.darker();
	private static final Color PERCENTAGE_BAR_COLOR_FULL = Color.GREEN;
	private static final Color PERCENTAGE_BAR_COLOR_FRAME = Color.BLACK;
	private static final Color PERCENTAGE_BAR_COLOR_TEXT = Color.BLACK;
	
	private static final Color SLOT_NOT_STARTED_COLOR = new Color(64, 0, 0);
	private static final Color SLOT_ON_GOING_COLOR = Color.ORANGE; 
	private static final Color SLOT_COMPLETE_COLOR = new Color(0, 200, 0);
	
	private static final Color INFO_TEXT_COLOR = Color.DARK_GRAY;
	
	private static final Font PERCENTAGE_BAR_FONT = new Font("ARIAL", Font.PLAIN, PERCENTAGE_BAR_FONT_SIZE);
	private static final Font INFO_TEXT_FONT = new Font("ARIAL", Font.PLAIN, INFO_TEXT_FONT_SIZE);
	
	// model
	private int progressLevelCount = 0;
	/**
	 * Index of the stage in progress. The value -1, which reset sets, leaves every slot in the
	 * not-started color. A value at or past progressLevelCount marks every slot complete.
	 */
	private int progressLevel = -1; 
	/**
	 * Read as a fraction: 0.5 fills half the bar and prints 50%, and 1.0 fills all of it.
	 */
	private double percentage;
	
	public ProgressPanel(){
		// At this width the bar gets 200 - 20 - 70 = 110 pixels.
		setPreferredSize(new Dimension(200, 120));
	}
	
	public void setText(String text){
		this.text = text;
	}
	
	public void setProgressLevel(int progressLevel){
		this.progressLevel = progressLevel;
		repaint();
	}
	
	public void setProgressPercentage(double percentage){
		this.percentage = percentage;
		repaint();
	}
	
	@Override
	public void paint(Graphics g){
		super.paint(g);
		
		// Leaves 70 pixels to the right of the bar for the percentage text drawn at its end.
		int percentageBarMaskWidth = getWidth() - PERCENTAGE_BAR_X - 70;
		// The cast truncates, so 0.333 of 110 gives a 36-pixel fill.
		int fullPercentageBarWidth = (int)(percentage * percentageBarMaskWidth);
		
		// mask
		g.setColor(PERCENTAGE_BAR_COLOR_EMPTY);
		g.fillRect(PERCENTAGE_BAR_X, PERCENTAGE_BAR_Y, percentageBarMaskWidth, PERCENTAGE_BAR_MASK_HEIGHT);
		
		// percentage bar
		g.setColor(PERCENTAGE_BAR_COLOR_FULL);
		g.fillRect(PERCENTAGE_BAR_X, PERCENTAGE_BAR_Y, fullPercentageBarWidth, PERCENTAGE_BAR_MASK_HEIGHT);
		
		// bar tip
		Color tipColor = PERCENTAGE_BAR_COLOR_FULL.brighter();
		int tipX = PERCENTAGE_BAR_X + fullPercentageBarWidth;
		g.setColor(tipColor);
		g.drawLine(tipX, PERCENTAGE_BAR_Y, tipX, PERCENTAGE_BAR_Y + PERCENTAGE_BAR_MASK_HEIGHT);
		
		// frame
		g.setColor(PERCENTAGE_BAR_COLOR_FRAME);
		// Draws FRAME_WIDTH nested outlines, each inset one more pixel on every side, so the
		// border grows inward over the bar's edges.
		for (int i = 0; i < PERCENTAGE_BAR_FRAME_WIDTH; i++)
			g.drawRect(PERCENTAGE_BAR_X + i, PERCENTAGE_BAR_Y + i, percentageBarMaskWidth - 2 * i, PERCENTAGE_BAR_MASK_HEIGHT - 2 * i);
		
		// text
		g.setColor(PERCENTAGE_BAR_COLOR_TEXT);
		g.setFont(PERCENTAGE_BAR_FONT);
		
		// %4s right-pads the truncated whole percent to four characters, so 0.5 prints as two
		// spaces, then 50, then %.
		String percentageText = String.format("%4s%%", (int)(percentage * 100));
		g.drawString(percentageText, PERCENTAGE_BAR_X + percentageBarMaskWidth, PERCENTAGE_BAR_Y + PERCENTAGE_BAR_MASK_HEIGHT + 1);
		
		// slots
		if(progressLevelCount > 0){
			final int SLOT_HEIGHT = 5;
			// The bar width is split into 2n-1 equal units, with slots on even units and gaps on
			// odd ones. With 110 pixels and n = 4, each unit is 110 / 7 = 15.
			final int SLOT_WIDTH = percentageBarMaskWidth / (2 * progressLevelCount - 1);
			// Centers the leftover from the integer division: 110 - 15 * 7 = 5, so the first slot
			// starts at 20 + 5 / 2 = 22.
			int slotX = PERCENTAGE_BAR_X + (percentageBarMaskWidth - SLOT_WIDTH * (2 * progressLevelCount - 1)) / 2;
			// Integer math gives 40 - 15 / 2 = 33, so the 5-pixel-high slots sit just above the
			// bar at y 40.
			final int SLOT_Y = PERCENTAGE_BAR_Y - (3 * SLOT_HEIGHT / 2);
			
			for(int i=0; i< progressLevelCount; i++){
				// Slots after the current level are not started, the slot equal to it is ongoing,
				// and earlier slots are complete.
				g.setColor(
					progressLevel < i ? SLOT_NOT_STARTED_COLOR:
					(i == progressLevel) ? SLOT_ON_GOING_COLOR :
					SLOT_COMPLETE_COLOR
					);
				g.fillRect(slotX, SLOT_Y, SLOT_WIDTH, SLOT_HEIGHT);
	
				g.setColor(Color.BLACK);
				g.drawRect(slotX, SLOT_Y, SLOT_WIDTH, SLOT_HEIGHT);
	
				// Steps past one slot and one gap of the same width.
				slotX += 2 * SLOT_WIDTH;
			}
		}

		// info text
		final int INFO_TEXT_X = 25;
		final int INFO_TEXT_Y = 70;

		g.setColor(INFO_TEXT_COLOR);
		g.setFont(INFO_TEXT_FONT);
		g.drawString(text, INFO_TEXT_X, INFO_TEXT_Y);
	}
	
	/**
	 * Clears the level and percentage through their setters, then sets the slot count, which has
	 * no setter of its own. It repaints once more so the count change is drawn too. A count of 0
	 * or less hides the slots.
	 */
	public void reset(int progressLevelCount){
		setProgressLevel(-1);
		setProgressPercentage(0);
		this.progressLevelCount = progressLevelCount;
		repaint();
	}
	
}
