/*
 * Draws a horizontal progress bar with centered text, repainting whenever the text or fill
 * fraction changes; reset clears both.
 */
package GarnoRio.TRX;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JPanel;

public class TRXProgressPanel extends JPanel
{

	private static final long serialVersionUID = 1L;
	 
	private double percentage;
	private String text = ""; // important to prevent null exception
	private Color BG_COLOR = Color.DARK_GRAY;
	private Color BAR_COLOR = Color.GREEN.darker();
	private Color FONT_COLOR = Color.ORANGE;
	private static final Font font = new Font("Arial", Font.BOLD, 15);
	
	
	public TRXProgressPanel()
	{
		// Only the 20-pixel height matters in ResultPanel's BorderLayout south slot, which
		// stretches the bar to full width.
		setPreferredSize( new Dimension( 20, 20 ) );
	}
	
	public void reset()
	{
		text = ""; // important to prevent null exception
		percentage = 0;
		repaint();
	}
	
	public void setText(String text)
	{
		this.text = text;
		repaint();
	}
	
	public void setPercentage(double percentage)
	{
		this.percentage = percentage;
		repaint();
	}
	
	@Override
	public void paint(Graphics g)
	{
		super.paint(g);
		
		int width = getWidth();
        // percentage is a fraction clamped to 0..1: 0.25 on a 400-pixel panel fills 100 pixels,
        // and anything above 1 fills the whole width.
        int barWidth = (int) (width * Math.min(1, Math.max(0, percentage)));
        int height = getHeight();

		g.setColor(BG_COLOR);
		g.fillRect(0, 0, width, height);

		g.setColor(Color.WHITE);
		g.drawRect(0, 0, width, height);
		
		g.setColor(BAR_COLOR);
		g.fillRect(0, 0, barWidth, height);

        // Shifting left by half the text width centers it; a baseline at the font size keeps the
        // 15-point text inside the 20-pixel height.
        int textOffsetX = -g.getFontMetrics(font).stringWidth(text) / 2;
		
		g.setColor(FONT_COLOR);
		g.setFont(font);
        g.drawString(text, width/2 + textOffsetX, font.getSize());
	}
}
