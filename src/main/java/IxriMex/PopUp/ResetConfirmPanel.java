/*
 * Shows three numbered reset instructions with two painted diagrams: a six-switch DIP block and a
 * reset button, both blinking. A daemon thread ticks every 500 ms and posts work to the Swing
 * event thread, which advances each diagram one frame and repaints the panel. The thread runs
 * until the panel has been shown and then made undisplayable.
 */
package IxriMex.PopUp;

import IxriMex.Convenience.XSwing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class ResetConfirmPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	/**
	 * PANEL DEFINITIONS
	 */
	private static class DIPSwitchDiagramPanel extends JPanel
	{
		private static final long serialVersionUID = 1L;
		
		/**
		 * One entry per switch, left to right. A 1 draws the lever in the upper half of its slot
		 * and a 0 in the lower half, matching the HHHLLH instruction.
		 */
		private static final int[] DIP_SWITCH_VALUES = {1, 1, 1, 0, 0, 1};
		
		private static final int FRAME_THICKNESS = 5;
		private static final int SWITCH_WIDTH = 25;
		private static final int SWITCH_SLOT_HEIGHT = 80;
		private static final int SWITCH_HEIGHT = 40;
		
		private static final int FONT_SIZE = 20;
		
		/**
		 * Frame on both sides, plus one switch width per entry, plus one pixel for the last
		 * outline: 5*2 + 25*6 + 1 = 161 px. The height 5*2 + 80 + 20 + 1 = 111 px leaves a row for
		 * the numbers.
		 */
		private static final int PANEL_WIDTH = FRAME_THICKNESS * 2 + SWITCH_WIDTH * DIP_SWITCH_VALUES.length + 1;
		private static final int PANEL_HEIGHT = FRAME_THICKNESS * 2 + SWITCH_SLOT_HEIGHT + FONT_SIZE + 1;
		
		private static Color[] DIP_SWITCH_COLORS = {Color.ORANGE, Color.ORANGE.darker()};
		/**
		 * Static, so every diagram instance shares the current blink color.
		 */
		private static int dipSwitchColorIndex = 0;
		private static Color dipSwitchColor = DIP_SWITCH_COLORS[dipSwitchColorIndex];
		
		private DIPSwitchDiagramPanel()
		{
			setLayout(new FlowLayout(FlowLayout.CENTER));
			setPreferredSize(new Dimension(PANEL_WIDTH, PANEL_HEIGHT));
		}
		
		private void nextFrame()
		{
			dipSwitchColorIndex ++;
			// Wraps around the color list, so with two colors the index alternates 0, 1, 0, ...
			dipSwitchColorIndex %= DIP_SWITCH_COLORS.length;
			dipSwitchColor = DIP_SWITCH_COLORS[dipSwitchColorIndex];
		}
		
		@Override
		public void paint(Graphics g)
		{
			super.paint(g);
			// Shifts the drawing right by half the gap between the parent's width and the drawing
			// width. With no parent it draws at x = 0.
			int offsetX = getParent() == null ? 0 : (getParent().getWidth() - PANEL_WIDTH) / 2;
			g.translate(offsetX, 0);
			
			g.setColor(Color.DARK_GRAY);
			g.fillRect(0, 0, PANEL_WIDTH, PANEL_HEIGHT);
			
			g.setFont(new Font("ARIAL", Font.BOLD, FONT_SIZE));
			
			for(int i = 0; i < DIP_SWITCH_VALUES.length; i++)
			{
				int switchIndex = i + 1;
				int switchValue = DIP_SWITCH_VALUES[i];
				
				// Each slot starts one switch width further right. For i = 2 this gives 5 + 1 + 50
				// = 56.
				int x = FRAME_THICKNESS + (1 + SWITCH_WIDTH * i);
				int y = FRAME_THICKNESS;
				
				// BOUNDING BOX SHADE
				g.setColor(Color.DARK_GRAY.darker());
				g.fillRect(x + 3, y + 3, SWITCH_WIDTH - 6, SWITCH_SLOT_HEIGHT - 6);
				
				// SWITCH ON/OFF
				g.setColor(dipSwitchColor);
				// The lever is drawn at y + 3 for a value of 1 and at y + 43 for 0, so it fills
				// one 40 px half of the slot less a 3 px margin.
				g.fillRect(x + 3, y + SWITCH_HEIGHT * (1 - switchValue) + 3, SWITCH_WIDTH - 6, SWITCH_HEIGHT - 6);
				
				// BOUNDING BOX OUTLINE
				g.setColor(Color.BLACK);
				g.drawRect(x, y, SWITCH_WIDTH, SWITCH_SLOT_HEIGHT);
				
				// NUMBER UNDER
				g.setColor(Color.WHITE);
				String switchLabel = Integer.toString(switchIndex);
				// Centers the number under its slot using the rendered width of the label in the
				// bold font set above.
				int labelOffsetX = (SWITCH_WIDTH - g.getFontMetrics().stringWidth(switchLabel)) / 2;
				g.drawString(switchLabel, x + labelOffsetX, y + SWITCH_SLOT_HEIGHT + FONT_SIZE);
			}
		}
	}
	private static class ResetSwitchDiagramPanel extends JPanel
	{
		private static final long serialVersionUID = 1L;
		
		private static final int PANEL_WIDTH = 60;
		private static final int PANEL_HEIGHT = 45;
		
		/**
		 * Static like the DIP color state. Toggling it draws the black oval 5 px lower on
		 * alternate frames.
		 */
		private static boolean switchOn = false;

		private ResetSwitchDiagramPanel()
		{
			setLayout(new FlowLayout(FlowLayout.CENTER));
			setPreferredSize(new Dimension(PANEL_WIDTH, PANEL_HEIGHT));
		}
		
		private void nextFrame()
		{
			switchOn = !switchOn;
		}
		
		@Override
		public void paint(Graphics g)
		{
			super.paint(g);
			int offsetX = getParent() == null ? 0 : (getParent().getWidth() - PANEL_WIDTH) / 2;
			g.translate(offsetX, 0);
			
			g.setColor(Color.BLACK);
			g.fillOval(10, switchOn ? 0 : 5, 40, 30);
			
			g.setColor(Color.GRAY);
			g.fillOval(0, 8, 10, 10);
			g.fillOval(50, 8, 10, 10);
			
			g.setColor(Color.DARK_GRAY);
			g.fillRect(0, 15, 60, 30);
			g.setColor(Color.BLACK);
			g.drawRect(0, 15, 59, 29);
			
		}
	}
	
	/**
	 * COMPONENT DECLARATIONS
	 */
	private DIPSwitchDiagramPanel dipSwitchDiagramPanel = new DIPSwitchDiagramPanel();
	private ResetSwitchDiagramPanel resetSwitchDiagramPanel = new ResetSwitchDiagramPanel();
	
	public ResetConfirmPanel()
	{
		// Started before the panel is added anywhere. The panel is not yet displayable then, so
		// the loop also waits for isShowing instead of testing isDisplayable alone.
		runAnimationThread();
		
		XSwing.useBoxLayout(this);
		
		addInstruction("1. Configure the DIP switch to HHHLLH:");
		add(dipSwitchDiagramPanel);
		
		addInstruction("2. Reset the board.");
		add(resetSwitchDiagramPanel);
		
		addInstruction("3. Press OK to continue.");
	}
	
	/**
	 * Every 500 ms both diagrams advance one frame and the whole panel repaints, until the panel's
	 * dialog is closed.
	 */
	private void runAnimationThread()
	{
		Thread animationThread = new Thread(() -> 
		{
			// Ends once the panel has been shown and its dialog is closed.
			boolean shown = false;
			while(!shown || isDisplayable())
			{
				shown |= isShowing();
				// Sleeping before each tick makes the first frame change come 500 ms after start.
				// An interrupt is only printed, and the loop keeps going.
				sleep(500);
				
				// Frame state and repaint are touched only on the event thread, the thread that
				// also runs paint.
				SwingUtilities.invokeLater(() -> 
				{
					dipSwitchDiagramPanel.nextFrame();
					resetSwitchDiagramPanel.nextFrame();
					repaint();
				});
			}
		});
		// A daemon thread does not keep the program running.
		animationThread.setDaemon(true);
		animationThread.start();
	}
	
	private void addInstruction(String text)
	{
		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
		
		JLabel label = new JLabel(text);
		XSwing.add(this, XSwing.add(p, label));
	}
	
	private void sleep(int ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch(InterruptedException e)
		{
			e.printStackTrace();
		}
	}
	
}
