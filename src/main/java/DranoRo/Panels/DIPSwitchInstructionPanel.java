/*
 * Shows three six-switch diagrams side by side, one per mode: DOWNLOAD MODE is framed in green as
 * the setting to use and the other two in red. Each inner panel paints a black block of six
 * switches from its configuration array, numbers them below and marks H or L above. The thumb is
 * drawn in the upper half for 1 and the lower half for 0, shaded from palettes that are built once
 * and shared by all instances. When animationOn is set, a background thread posts palette-offset
 * and dash-phase steps to the event thread and repaints.
 */
package DranoRo.Panels;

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

@SuppressWarnings("serial")
public class DIPSwitchInstructionPanel extends XSwing.XPanel
{
	private static final long serialVersionUID = 1L;
	
	private DIPSwitchPanel downloadDIPSwitchPanel;
	private DIPSwitchPanel standaloneDIPSwitchPanel;
	private DIPSwitchPanel hostDIPSwitchPanel;

	@SuppressWarnings("unused")
	private static class DIPSwitchPanel extends XSwing.XPanel
	{
		private static final long serialVersionUID = 1L;
		
		private static final int mx=10;
		private static final int my=25;
		private static final int gw=5;
		private static final int gh=5;
		private static final int sw=10;
		private static final int sh=30;
		
		private static Color[] switchColorWheel;
		private static Color[] borderColorWheel;
		
		/**
		 * Palette of count shades stepping down from orange, then walking back toward orange so
		 * cycling the index fades out and in. With count=6 there are 12 entries, and entries 6..11
		 * repeat entries 5..0. Entry 5 is orange darkened by 80 per channel.
		 */
		static
		{
			int count=6;
			
			switchColorWheel=new Color[2*count];
			switchColorWheel[0]=Color.ORANGE;
			for (int i=1;i<count;i++)
			{
				switchColorWheel[i]=darker(switchColorWheel[i-1],16);
			}
			for (int i=0;i<count;i++)
			{
				switchColorWheel[count+i]=switchColorWheel[count-i-1];
			}
			
			borderColorWheel=new Color[2*count];
			borderColorWheel[0]=Color.GREEN;
			for (int i=1;i<count;i++)
			{
				borderColorWheel[i]=darker(borderColorWheel[i-1],16);
			}
			for (int i=0;i<count;i++)
			{
				borderColorWheel[count+i]=borderColorWheel[count-i-1];
			}
		}
		
		/**
		 * Subtracts amount from each channel and clamps at 0, so no channel wraps; the result is
		 * always opaque.
		 */
		private static Color darker(Color color, int amount)
		{
			int r=color.getRed();
			int g=color.getGreen();
			int b=color.getBlue();
				
			r=Math.max(0,r-amount);
			g=Math.max(0,g-amount);
			b=Math.max(0,b-amount);
			
			return new Color(r,g,b);
		}
		
		private boolean animationOn=false;

		private static final Font DESCRIPTION_FONT=new Font("ARIAL",Font.PLAIN,15);
		private static final Font LABEL_FONT=new Font("ARIAL",Font.PLAIN,10);
		
		/**
		 * Holds one value per switch, 1 for H and 0 for L; paintComponent reads indices 0 to 5, so
		 * the array needs at least six entries.
		 */
		private int[] configuration;
		private boolean correctConfiguration;

		private int colorWheelAnimationIndex;
		
		private int jaggedBorderAnimationSegmentWidth=4;
		/**
		 * This is the dash phase. It cycles from 0 to 7, twice the segment width of 4.
		 */
		private int jaggedBorderAnimationIndex;
		
		private DIPSwitchPanel(String title, int[] configuration, boolean correctConfiguration)
		{
			// Green marks the one setting to use and red the others; the same flag later picks the
			// animation style.
			Color color=(correctConfiguration?Color.GREEN.darker():Color.RED.darker());
			TitledBorder border=BorderFactory.createTitledBorder(BorderFactory.createLineBorder(color),title,TitledBorder.LEFT,TitledBorder.TOP,DESCRIPTION_FONT,color);

			this.correctConfiguration=correctConfiguration;
			setBorder(border);

			this.configuration=configuration;
			
			setPreferredSize(new Dimension(80,80));
			if (animationOn)
			{
				startIntroAnimation();
			}
		}

		private static void sleep(int millis)
		{
			try
			{
				Thread.sleep(millis);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		
		private void startIntroAnimation()
		{
			// Ten passes over the 12-entry palette at 64 ms make 120 steps, about 7.7 s. Fields
			// are written only inside invokeLater, on the same thread that paints; the last task
			// turns the animation off and resets the offset.
			new Thread(()->
			{
				int speed=64;
				for (int j=0;j<10;j++)
				{
					for (int i=0;i<switchColorWheel.length;i++)
					{
						int index=i;
						SwingUtilities.invokeLater(()->
						{
							jaggedBorderAnimationIndex=(jaggedBorderAnimationIndex+1)%(2*jaggedBorderAnimationSegmentWidth);
							colorWheelAnimationIndex=index;
							repaint();
						});
						sleep(speed);
					}
				}
				
				SwingUtilities.invokeLater(()->
				{
					animationOn=false;
					colorWheelAnimationIndex=0;
					repaint();
				});
			}).start();
		}
		
		@Override
		public void paintComponent(Graphics g)
		{
			super.paintComponent(g);
			
			// For six switches, bw = 7*5 + 6*10 = 95 and bh = 30 + 2*5 = 40.
			int bw=(6+1)*gw+6*sw;
			int bh=sh+2*gh;
			
			int fw=getWidth()-2*mx;
			
			g.setColor(Color.BLACK);
			// Centres the block within the mx side margins. by = my leaves room for the titled
			// border and the H/L labels above.
			int bx=mx+(fw-bw)/2;
			int by=my;
			g.fillRect(bx,by,bw,bh);
			
			int sx=bx+gw;
			int sy=by+gh;
			
			for (int i=0;i<6;i++)
			{
				g.setFont(LABEL_FONT);
				g.setColor(Color.DARK_GRAY);
				
				String text;
				int textX;
				int textY;

				text=Integer.toString(i+1);
				
				textX=sx+(sw-g.getFontMetrics().stringWidth(text))/2;
				// The number sits 3*10/2 = 15 px below the switch for the 10-point label font.
				textY=sy+sh+3*g.getFont().getSize()/2;
				g.drawString(text,textX,textY);
				
				text=(configuration[i]==1?"H":"L");
				
				textX=sx+(sw-g.getFontMetrics().stringWidth(text))/2;
				// The H or L letter sits 2*10/3 + 2 = 8 px above the switch top.
				textY=sy-2*g.getFont().getSize()/3-2;
				g.drawString(text,textX,textY);
				
				g.setColor(Color.DARK_GRAY);
				g.fillRect(sx,sy,sw,sh);
				// Each nested rectangle is one pixel further in and takes the next palette entry,
				// so the thumb shades inward. Layer j is 11-2j wide and 16-2j high, so the loop
				// stops at j = 8, when both are zero or less.
				for (int j=0;;j++)
				{
					int offset=(animationOn&&correctConfiguration?colorWheelAnimationIndex:0);
					g.setColor(switchColorWheel[(j+offset)%switchColorWheel.length]);
					
					int switchLayerWidth=sw-2*j+1;
					int switchLayerHeight=(sh/2)-2*j+1;
					
					if ((switchLayerWidth<=0)&&(switchLayerHeight<=0)) break;
					
					// The y offset (sh/2)*(1-value) puts a 1 in the top half and a 0 in the bottom
					// half, 15 px lower.
					g.drawRect(sx+j-1,sy+(sh/2)*(1-configuration[i])+j-1,switchLayerWidth,switchLayerHeight);
				}
				
				sx+=(sw+gw);
			}
			
			((Graphics2D)g).setStroke(new BasicStroke(2.0f));
			// A correct setting gets a marching magenta outline inset 2 px; the others get two
			// marching red diagonals crossing the block.
			if (animationOn)
			{
				if (correctConfiguration)
				{
					g.setColor(Color.MAGENTA);
					drawJaggedRect(g,bx+2,by+2,bw-3,bh-3);
				}
				else
				{
					g.setColor(Color.RED);
					drawAnimatedJaggedLine(g,bx,by,bx+bw,by+bh);
					drawAnimatedJaggedLine(g,bx+bw,by,bx,by+bh);
				}
			}
		}
		
		private void drawJaggedRect(Graphics g, int x, int y, int w, int h)
		{
			// The sides run top, right, bottom, left in that direction, so the dashes march
			// clockwise around the block.
			drawAnimatedJaggedLine(g,x,y,x+w,y);
			drawAnimatedJaggedLine(g,x+w,y,x+w,y+h);
			drawAnimatedJaggedLine(g,x+w,y+h,x,y+h);
			drawAnimatedJaggedLine(g,x,y+h,x,y);
		}
		
		private void drawAnimatedJaggedLine(Graphics g, int x1, int y1, int x2, int y2)
		{
			// A zero-length line would divide by zero when normalising, so a 1-px square is drawn
			// instead.
			if ((x1==x2)&&(y1==y2))
			{
				g.drawRect(x1,y1,1,1);
				return;
			}
			double tx=x2-x1;
			double ty=y2-y1;
			double td=Math.sqrt(tx*tx+ty*ty);
			double dx=tx/td;
			double dy=ty/td;
			
			int offset=jaggedBorderAnimationIndex;
			int width=jaggedBorderAnimationSegmentWidth;
			
			// Dashes are width px long and start offset px in, and every other slot is drawn.
			// Example: a 92-px line with offset 3 gives slotCount = (92-3)/4 = 22 and dashes at
			// slots 0, 2 to 20, the first from 3 to 7 px. Raising offset each frame shifts the
			// dashes along the line.
			int slotCount=(int)Math.max(0.0,(td-offset)/width);
			for (int i=0;i<slotCount;i+=2)
			{
				g.drawLine(
					(int)(x1+(i*width+offset)*dx),(int)(y1+(i*width+offset)*dy),
					(int)(x1+((i+1)*width+offset)*dx),(int)(y1+((i+1)*width+offset)*dy));
			}
		}
	}

	public DIPSwitchInstructionPanel()
	{
		int[] downloadConfiguration;
		// Entries that are not set stay 0, so the pattern is H H H L L H.
		downloadConfiguration=new int[6]; downloadConfiguration[0]=1; downloadConfiguration[1]=1; downloadConfiguration[2]=1;                       downloadConfiguration[5]=1;
		downloadDIPSwitchPanel=new DIPSwitchPanel("DOWNLOAD MODE",downloadConfiguration,true);

		int[] standaloneConfiguration;
		standaloneConfiguration=new int[6]; standaloneConfiguration[0]=1;                       standaloneConfiguration[3]=1; standaloneConfiguration[5]=1;
		standaloneDIPSwitchPanel=new DIPSwitchPanel("STANDALONE MODE",standaloneConfiguration,false);

		int[] hostConfiguration;
		hostConfiguration=new int[6]; hostConfiguration[0]=1; hostConfiguration[1]=1;                                       hostConfiguration[5]=1;
		hostDIPSwitchPanel=new DIPSwitchPanel("HOST MODE",hostConfiguration,false);

		setLayout(new GridLayout(1,3));

		XSwing.add(this,
				downloadDIPSwitchPanel,
				standaloneDIPSwitchPanel,
				hostDIPSwitchPanel);
	}
}
