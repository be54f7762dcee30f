/*
 * Shows two three-jumper diagrams side by side: DOWNLOAD MODE is framed in green as the setting to
 * use and STANDALONE MODE in red. Each inner panel paints an orange block with three square
 * sockets, numbered 3, 2, 1 from left to right, and the word MODE centred below. A socket whose
 * value is 0 is drawn black, and any other value in shaded palette colours. Layout, palettes and
 * the optional animation follow the same scheme as the DIP switch diagrams, but with a 32-entry
 * palette.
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
public class JumperConfigurationPanel extends XSwing.XPanel
{
	private static final long serialVersionUID = 1L;
	
	private JumperSwitchPanel downloadJumperSwitchPanel;
	private JumperSwitchPanel standaloneJumperSwitchPanel;

	@SuppressWarnings("unused")
	private static class JumperSwitchPanel extends XSwing.XPanel
	{
		private static final long serialVersionUID = 1L;
		
		private static final int mx=10;
		private static final int my=25;
		private static final int gw=5;
		private static final int gh=5;
		private static final int sw=30;
		private static final int sh=30;
		
		private static Color[] switchColorWheel;
		private static Color[] borderColorWheel;
		
		static
		{
			// Builds sixteen shades down from orange, then mirrors them back, for 32 entries. The
			// steps of 16 clamp: green reaches 0 at entry 13, and entry 15 is (15,0,0).
			int count=16;
			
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
		 * Holds one value per socket; paintComponent reads three entries and draws a 0 as black.
		 */
		private int[] configuration;
		private boolean correctConfiguration;

		private int colorWheelAnimationIndex;
		
		private int jaggedBorderAnimationSegmentWidth=4;
		private int jaggedBorderAnimationIndex;
		
		private JumperSwitchPanel(String title, int[] configuration, boolean correctConfiguration)
		{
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
			new Thread(()->
			{
				int speed=64;
				for (int j=0;j<10;j++)
				{
					// Ten passes over 32 entries at 64 ms make 320 steps, about 20.5 s, with every
					// state change posted to the event thread.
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
			
			int n=3;
			
			// For n = 3, bw = 4*5 + 3*30 = 110 and bh = 40; n must not exceed the configuration
			// length.
			int bw=(n+1)*gw+n*sw;
			int bh=sh+2*gh;
			
			int fw=getWidth()-2*mx;
			
			g.setColor(Color.ORANGE);
			int bx=mx+(fw-bw)/2;
			int by=my;
			g.fillRect(bx,by,bw,bh);
			
			int sx=bx+gw;
			int sy=by+gh;
			
			g.setColor(Color.DARK_GRAY);
			
			String text;
			int textX;
			int textY;
			
			// MODE is drawn before the loop switches to LABEL_FONT, so it uses the font the
			// Graphics arrives with. It is centred on the whole panel width rather than on the
			// block.
			text="MODE"; textX=getWidth()/2-g.getFontMetrics().stringWidth(text)/2; textY=sy+sh+3*g.getFont().getSize()/2-2;
			g.drawString(text,textX,textY);
			
			for (int i=0;i<n;i++)
			{
				g.setFont(LABEL_FONT);
				g.setColor(Color.DARK_GRAY);

				// Labels count down, so the leftmost socket is 3.
				text=String.format("%d",n-i);
				
				textX=sx+(sw-g.getFontMetrics().stringWidth(text))/2;
				textY=sy-2*g.getFont().getSize()/3;
				g.drawString(text,textX,textY);
				
				g.setColor(Color.DARK_GRAY);
				g.fillRect(sx,sy,sw,sh);
				// Layers are 34-2j wide, three px more than the square formula, and 31-2j high.
				// Height is already negative at j = 16, so the loop stops at j = 17, where the
				// width reaches 0.
				for (int j=0;;j++)
				{
					int offset=(animationOn&&correctConfiguration?colorWheelAnimationIndex:0);
					// The animation offset applies only on the correct panel; a 0 socket stays
					// black either way.
					g.setColor(configuration[i]==0?Color.BLACK:switchColorWheel[(j+offset)%switchColorWheel.length]);
					
					int switchLayerWidth=sw-2*j+1+3;
					int switchLayerHeight=sh-2*j+1;
					
					if ((switchLayerWidth<=0)&&(switchLayerHeight<=0)) break;
					
					g.drawRect(sx+j-1,sy+j-1,switchLayerWidth,switchLayerHeight);
				}
				
				sx+=(sw+gw);
			}
			
			((Graphics2D)g).setStroke(new BasicStroke(2.0f));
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
			drawAnimatedJaggedLine(g,x,y,x+w,y);
			drawAnimatedJaggedLine(g,x+w,y,x+w,y+h);
			drawAnimatedJaggedLine(g,x+w,y+h,x,y+h);
			drawAnimatedJaggedLine(g,x,y+h,x,y);
		}
		
		private void drawAnimatedJaggedLine(Graphics g, int x1, int y1, int x2, int y2)
		{
			// This guards the zero-length case, where normalising would divide by zero.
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
			
			// Example: the 107-px top edge passed by drawJaggedRect, with offset 0, gives
			// slotCount 26 and draws 13 dashes.
			int slotCount=(int)Math.max(0.0,(td-offset)/width);
			for (int i=0;i<slotCount;i+=2)
			{
				g.drawLine(
					(int)(x1+(i*width+offset)*dx),(int)(y1+(i*width+offset)*dy),
					(int)(x1+((i+1)*width+offset)*dx),(int)(y1+((i+1)*width+offset)*dy));
			}
		}
	}

	public JumperConfigurationPanel()
	{
		int[] downloadConfiguration;
		// Only the third entry is 1, drawn at the right under label 1.
		downloadConfiguration=new int[3]; downloadConfiguration[0]=0; downloadConfiguration[1]=0; downloadConfiguration[2]=1;
		downloadJumperSwitchPanel=new JumperSwitchPanel("DOWNLOAD MODE",downloadConfiguration,true);

		int[] standaloneConfiguration;
		// Only the first entry is 1, drawn at the left under label 3.
		standaloneConfiguration=new int[3]; standaloneConfiguration[0]=1; standaloneConfiguration[1]=0; standaloneConfiguration[2]=0;
		standaloneJumperSwitchPanel=new JumperSwitchPanel("STANDALONE MODE",standaloneConfiguration,false);

		setLayout(new GridLayout(1,2));

		XSwing.add(this,
				downloadJumperSwitchPanel,
				standaloneJumperSwitchPanel);
	}

	@Override
	public void paint(Graphics g)
	{
		super.paint(g);
	}
}
