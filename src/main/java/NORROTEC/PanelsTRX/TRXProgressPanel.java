/*
 * Draws a custom progress bar with centred text. Each setter stores its value and calls repaint,
 * and paint draws the background, then the filled bar, then the text over them.
 */
package NORROTEC.PanelsTRX;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JPanel;

public class TRXProgressPanel extends JPanel{	
	private static final long serialVersionUID = 1L;
	
	private double percentage;
	private String text = "";
	
	private Color BG_COLOR = Color.DARK_GRAY;
	private Color BAR_COLOR = Color.GREEN.darker();
	private Color FONT_COLOR = Color.ORANGE;
	
	private static final Font font = new Font("Arial", Font.BOLD, 15);
	
	
	
	public TRXProgressPanel(){
		setPreferredSize(new Dimension(20, 20));
	}
	
	
	public void reset(){
		this.text = "";
		this.percentage = 0.0;
	
		repaint();
	}
	
	public void setText(String text){
		this.text = text;
		
		repaint();
	}
	
	public void setPercentage(double percentage){
		this.percentage = percentage;
		
		repaint();
	}
	
	@Override
	public void paint(Graphics g){
		super.paint(g);
		
		int w = getWidth();
		// percentage is a fraction of the width and is not clamped: at width 200 and 0.35 the bar
		// is 70 px wide.
		int barW = (int)(w * percentage);
		int h = getHeight();
	
		g.setColor(BG_COLOR);
		g.fillRect(0, 0, w, h);
		g.setColor(Color.WHITE);
		g.drawRect(0, 0, w, h);
		
		g.setColor(BAR_COLOR);
		g.fillRect(0, 0, barW, h);
		
		
		// Half the text width is subtracted from the centre so the string is centred; the baseline
		// sits 15 px down (the font size), inside the 20 px preferred height.
		int align = -g.getFontMetrics(font).stringWidth(text) / 2;
		g.setColor(FONT_COLOR);
		g.setFont(font);
		g.drawString(text, w / 2 + align, font.getSize());
	}
}
