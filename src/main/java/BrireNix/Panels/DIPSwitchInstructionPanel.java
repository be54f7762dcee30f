/*
 * Shows three drawn six-position DIP switch diagrams side by side, for download, standalone and
 * host mode, with only the download layout marked correct. Each DIPSwitchPanel owns its switch
 * pattern and starts a background thread that, every 128 ms, posts an update to the event thread.
 * That update advances a colour index and a dash phase, then repaints. paintComponent reads both
 * fields to cycle the switch colours and to march dashes over the switch body: a green outline for
 * the correct setting, a red cross otherwise.
 */
package BrireNix.Panels;

import DranoRo.Convenience.XSwing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class DIPSwitchInstructionPanel extends XSwing.XPanel {
	
	private static final long serialVersionUID = 1L;
	
	private static class DIPSwitchPanel extends XSwing.XPanel {
		
		private static final long serialVersionUID = 1L;
		
		/**
		 * Layout in pixels: mx and my offset the black switch body, gw and gh are the gap between
		 * the body edge and the switches, and sw by sh is the size of one switch.
		 */
		private static final int mx = 10, my = 25;
		private static final int gw = 5;
		private static final int gh = gw;
		private static final int sw = 10;
		private static final int sh = 30;
		
		/**
		 * Twelve-entry colour wheels: entries 0 to 5 darken step by step, and entries 6 to 11
		 * repeat them in reverse, so cycling fades down and back up without a jump.
		 */
		private static Color[] switchColorWheel;
		private static Color[] borderColorWheel;
		
		static {
			int count = 6;
			switchColorWheel = new Color[2*count];
			switchColorWheel[0] = Color.ORANGE;
			// Starting from ORANGE (255,200,0), each step subtracts 16 per channel, e.g. entry 1
			// is (239,184,0).
			for(int i = 1; i < count; i++) switchColorWheel[i] = darker(switchColorWheel[i-1], 16);
			for(int i = 0; i < count; i++) 
				switchColorWheel[count + i] = switchColorWheel[count - i - 1];
			
			borderColorWheel = new Color[2*count];
			borderColorWheel[0] = Color.GREEN;
			for(int i = 1; i < count; i++) borderColorWheel[i] = darker(borderColorWheel[i-1], 16);
			for(int i = 0; i < count; i++)
				borderColorWheel[count + i] = borderColorWheel[count - i - 1];
		}
		
		/**
		 * Subtracts amount from each channel and clamps at 0; the result is opaque because the
		 * three-argument Color constructor is used.
		 */
		private static Color darker(Color color, int amount) {
			int r = color.getRed();
			int g = color.getGreen();
			int b = color.getBlue();
			r = Math.max(0, r-amount);
			g = Math.max(0, g-amount);
			b = Math.max(0, b-amount);
			return new Color(r,g,b);
		}
		
		private static final Font DESCRIPTION_FONT = new Font("ARIAL",Font.PLAIN,12);
		private static final Font LABEL_FONT = new Font("ARIAL",Font.PLAIN,10);
		
		/**
		 * One entry per switch, read at indices 0 to 5, so at least six are needed; 1 means high
		 * (label H, knob in the upper half), and any other value shows L.
		 */
		private int[] configuration;
		
		private boolean animationOn = true;
		private int colorWheelAnimationIndex;
		
		/**
		 * Dash and gap length in pixels; the dash phase cycles through 0 to 7, one dash plus one
		 * gap.
		 */
		private int jaggedBorderAnimationSegmentWidth = 4;
		private int jaggedBorderAnimationIndex;
		
		private boolean correctConfiguration;
		
		private DIPSwitchPanel(String title, int[] configuration, boolean correctConfiguration) {
			
			// Dark green for the correct configuration and dark red otherwise; this is used for
			// both the border line and its title.
			Color activeColor = correctConfiguration ? Color.GREEN.darker() : Color.RED.darker();
			
			TitledBorder border = BorderFactory.createTitledBorder(
					BorderFactory.createLineBorder(activeColor), title, 
						TitledBorder.CENTER, TitledBorder.TOP, DESCRIPTION_FONT, activeColor);
			this.correctConfiguration = correctConfiguration;
			setBorder(border);
			this.configuration = configuration;
			setPreferredSize(new Dimension(80, 80));
			
			if(animationOn) startIntroAnimation();
			
		}
		
		/**
		 * An interrupt is printed and swallowed, so the animation loop keeps running.
		 */
		private static void sleep(int millis) {
			try {
				Thread.sleep(millis);
			} catch(InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		private void startIntroAnimation() {
			// The thread loops forever. Each tick posts its writes through invokeLater, so the
			// fields are only changed on the event thread, where paintComponent reads them.
			new Thread(() -> {
				for(;;) {
					for(int j = 0; j < switchColorWheel.length; j++) {
						// Copied into a final local so the lambda can capture the current wheel
						// position.
						final int index = j;
						SwingUtilities.invokeLater(() -> {
							// Shifts the dashes one pixel per tick, wrapping at 8.
							jaggedBorderAnimationIndex = (jaggedBorderAnimationIndex + 1)
									%(2*jaggedBorderAnimationSegmentWidth);
							colorWheelAnimationIndex = index;
							repaint();
						});
						sleep(128);
					}
				}
			}).start();
		}
		
		@Override
		public void paintComponent(Graphics g) {
			
			super.paintComponent(g);
			
			// Body size fits six switches at a 15-pixel pitch: 5 + 5*15 + 10 + 5 = 95 wide, and 5
			// + 30 + 5 = 40 high.
			int bw = 19 * 5;
			int bh = 40;
			int fw = getWidth()-20;
			
			g.setColor(Color.BLACK);
			// Centres the body horizontally: for a width of 200, fw is 180 and bx is 10 + 85/2 =
			// 52.
			int bx = mx + (fw-bw)/2;
			int by = my;
			g.fillRect(bx, by, bw, bh);
			
			int sx = bx + gw, sy = by + gh;
			
			for(int i = 0; i < 6; i++) {
				
				g.setFont(LABEL_FONT);
				g.setColor(Color.DARK_GRAY);
				String text = Integer.toString(i+1);
				int textX = sx + (sw - g.getFontMetrics().stringWidth(text))/2;
				int textY = sy + sh + 3*g.getFont().getSize()/2;
				g.drawString(text, textX, textY);
				text = configuration[i] == 1 ? "H" : "L";
				textX = sx + (sw - g.getFontMetrics().stringWidth(text))/2;
				textY = sy - 2*g.getFont().getSize()/3 - 2;
				g.drawString(text, textX, textY);
				g.setColor(Color.DARK_GRAY);
				g.fillRect(sx, sy, sw, sh);
				// Draws nested rectangles that shrink one pixel per side per layer, each taking
				// the next wheel colour. The shifted offset makes the colours ripple inward. For a
				// 10x30 switch, the loop stops at p = 8, when neither dimension is positive.
				for(int p = 0; ; p++) {
					// Only correct panels animate their colours; the others always start the wheel
					// at entry 0.
					int offset = animationOn && correctConfiguration ? colorWheelAnimationIndex : 0;
					g.setColor(switchColorWheel[(p + offset)%switchColorWheel.length]);
					int switchLayerWidth = sw - 2*p + 1;
					int switchLayerHeight = sh/2 - 2*p + 1;
					if(switchLayerWidth > 0 || switchLayerHeight > 0) {
						// The knob layer starts one pixel outside the switch and sits in the upper
						// half when the entry is 1, or 15 pixels lower in the lower half when it
						// is 0.
						g.drawRect(sx + p - 1, sy + sh*(1-configuration[i])/2 + p - 1, 
								switchLayerWidth, switchLayerHeight);
					} else {
						break;
					}
				}
				
				sx += 15;
				
			}
			
			((Graphics2D)g).setStroke(new BasicStroke(2));
			// Correct panels get a marching green outline inset 2 pixels; others get two marching
			// red diagonals that form a cross over the body.
			if(animationOn) {
				if(correctConfiguration) {
					g.setColor(Color.GREEN);
					drawJaggedRect(g, bx+2, by+2, bw-3, bh-3);
				}
				else {
					g.setColor(Color.RED);
					drawAnimatedJaggedLine(g,bx,by,bx+bw,by+bh);
					drawAnimatedJaggedLine(g,bx+bw,by,bx,by+bh);
				}
			}
			
		}
		
		/**
		 * Edges are drawn head to tail around the rectangle, so the dashes appear to circulate.
		 */
		private void drawJaggedRect(Graphics g, int x, int y, int w, int h) {
			drawAnimatedJaggedLine(g, x, y, x+w, y);
			drawAnimatedJaggedLine(g, x+w, y, x+w, y+h);
			drawAnimatedJaggedLine(g, x+w, y+h, x, y+h);
			drawAnimatedJaggedLine(g, x, y+h, x, y);
		}
		
		/**
		 * Zero-length lines are drawn as a dot and return before the division by the length.
		 * Otherwise dashes are laid along the unit direction, starting at the phase offset, and
		 * every other slot is drawn. Example: a 92-pixel edge with offset 3 and width 4 gives
		 * (92-3)/4 = 22 slots, so k = 0, 2, ..., 20 draws 11 dashes, the first from 3 to 7.
		 */
		private void drawAnimatedJaggedLine(Graphics g, int x1, int y1, int x2, int y2) {
			if(x1 == x2 && y1 == y2) {
				g.drawRect(x1,y1,1,1);
				return;
			}
			double tx = x2 - x1;
			double ty = y2 - y1;
			double td = Math.sqrt(tx*tx + ty*ty);
			double dx = tx/td;
			double dy = ty/td;
			int offset = jaggedBorderAnimationIndex;
			int width = jaggedBorderAnimationSegmentWidth;
			// Clamped so a line shorter than the offset draws nothing.
			int slotCount = (int) Math.max(0, (td-offset)/width);
			for(int k = 0; k < slotCount; k+=2) {
				g.drawLine(
						(int) (x1 + (k*width + offset)*dx), (int) (y1 + (k*width + offset)*dy),
						(int) (x1 + ((k+1)*width + offset)*dx), (int) (y1 + ((k+1)*width + offset)*dy)
					);
			}
		}
		
	}
	
	private DIPSwitchPanel downloadDIPSwitchPanel;
	private DIPSwitchPanel standaloneDIPSwitchPanel;
	private
	DIPSwitchPanel hostDIPSwitchPanel;
	
	public DIPSwitchInstructionPanel() {
		
		// Only the download pattern is flagged correct; the other two are drawn with red borders
		// and crosses.
		downloadDIPSwitchPanel = new DIPSwitchPanel("DOWNLOAD MODE", new int[] {1,1,1,0,0,1}, true);
		standaloneDIPSwitchPanel = new DIPSwitchPanel("STANDALONE MODE", new int[] {1,0,0,1,0,1}, false);
		hostDIPSwitchPanel = new DIPSwitchPanel("HOST MODE", new int[] {1,1,0,0,0,1}, false);
		
		// One row of three equal-width cells.
		setLayout(new GridLayout(1, 3));
		XSwing.add(this, downloadDIPSwitchPanel, standaloneDIPSwitchPanel, hostDIPSwitchPanel);
		
	}
	
}
