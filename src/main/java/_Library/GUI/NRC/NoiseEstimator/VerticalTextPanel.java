/*
 * Paints one string turned a quarter turn clockwise and centred, white bold text on black; setText
 * swaps the string and asks for a repaint, and the synchronized methods keep the text from
 * changing mid-paint.
 */
package _Library.GUI.NRC.NoiseEstimator;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class VerticalTextPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	
	String text = "";
	Font font = new Font("COURIER NEW", Font.BOLD, 12);
	
	public VerticalTextPanel() {
		setBackground(Color.BLACK);
	}
	
	public synchronized void setText(String text) {
		this.text = text;
		repaint();
	}

	public synchronized String getText() {
		return text;
	}
	
	public synchronized void paint(Graphics g) {
		super.paint(g);
		g.setFont(font);
		g.setColor(Color.WHITE);
		Graphics2D g2 = (Graphics2D) g;
		g2.rotate(Math.PI / 2);
		// After the rotation x runs down the panel; with height 200 and a text width of 60,
		// drawing starts at 200/2 - 60/2 = 70, so the text spans 70 to 130.
		g2.drawString(text, getHeight() / 2 - g.getFontMetrics().stringWidth(text) / 2, -getWidth() / 2 + g.getFont().getSize() / 2);
	}
}
