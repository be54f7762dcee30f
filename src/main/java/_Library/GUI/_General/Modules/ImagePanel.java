package _Library.GUI._General.Modules;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Draws an image scaled into the panel, keeping its aspect ratio, centred. Subclasses that override
 * paint call super.paint first and draw over it, using the getResized values to place things on
 * the image.
 */
public class ImagePanel extends JPanel {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Image.SCALE_* hints used when scaling.
	 */
	private int scaleHints;
	
	private BufferedImage image;
	private Image resizedImage;
	
	private int resizedImageOffsetX;
	private int resizedImageOffsetY;
	private int resizedImageWidth;
	private int resizedImageHeight;
	
	public ImagePanel(int scaleHints) {
		this.scaleHints = scaleHints;
	}
	
	public void setImage(BufferedImage image) {
		this.image = image;
		this.resizedImage = null;
		repaint();
	}
	
	public BufferedImage getImage() {
		return image;
	}
	
	public int getResizedImageOffsetX() { return resizedImageOffsetX; }
	public int getResizedImageOffsetY() { return resizedImageOffsetY; }
	public int getResizedImageWidth() { return resizedImageWidth; }
	public int getResizedImageHeight() { return resizedImageHeight; }
	
	/**
	 * Works out where the image lies in the panel at its current size.
	 */
	private void resize() {
		double scale = Math.min((double) getWidth() / image.getWidth(), (double) getHeight() / image.getHeight());
		int width = Math.max(1, (int) (image.getWidth() * scale));
		int height = Math.max(1, (int) (image.getHeight() * scale));
		
		if (resizedImage == null || width != resizedImageWidth || height != resizedImageHeight)
			resizedImage = image.getScaledInstance(width, height, scaleHints);
		
		resizedImageWidth = width;
		resizedImageHeight = height;
		resizedImageOffsetX = (getWidth() - width) / 2;
		resizedImageOffsetY = (getHeight() - height) / 2;
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		if (image == null || getWidth() <= 0 || getHeight() <= 0)
			return;
		
		resize();
		g.drawImage(resizedImage, resizedImageOffsetX, resizedImageOffsetY, this);
	}
}
