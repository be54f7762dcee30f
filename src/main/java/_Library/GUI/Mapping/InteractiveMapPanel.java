/*
 * Shows an image that the user can pan and zoom, with a red crosshair labelled with the map
 * coordinates under the pointer. A single view transform links screen and map: pixel = zoom*(map +
 * p), so map = pixel/zoom - p. Drawing, the coordinate readout and zooming around the pointer all
 * go through it. Key, mouse and wheel handlers write the shared pointer fields and the transform,
 * then repaint. Each handler stores the current position as the previous one after acting, so a
 * drag moves by the delta since the last event.
 */
package _Library.GUI.Mapping;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class InteractiveMapPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Limits applied after every wheel step; one wheel notch doubles or halves the zoom, so the
	 * range is three doublings each way from 1.
	 */
	private static final double ZOOM_MAX = 8.0;
	private static final double ZOOM_MIN = 1.0/8.0;
	
	private static int CROSSHAIR_RADIUS = 5;
	private static Font CROSSHAIR_FONT = new Font("MONOSPACED", Font.BOLD, 20);
	
	
	/**
	 * Offset of the map origin in map units, added before scaling; pixel x shows map point x/zoom
	 * - px.
	 */
	private double px, py;
	private double zoom = 1.0;
	private boolean mouse_in;
	private int mouse_prev_x, mouse_prev_y;
	/**
	 * Button of the last press; a drag pans only while this is BUTTON3.
	 */
	private int mouse_button;
	private int mouse_x, mouse_y;

	private BufferedImage mapImage;
	
	private boolean uiEnabled = true;
	private Cursor defaultCursor;

	
	public InteractiveMapPanel() {
		// The cursor in place before any change is kept so that turning the UI off can restore it.
		defaultCursor = getCursor();
		setBackground(Color.BLACK);
		addUI();
		setUIEnabled(true);
	}
	public void setUIEnabled(boolean b) {
		uiEnabled = b;
		// While the UI is on, the system pointer is hidden and the crosshair drawn in
		// paintComponent marks the position instead.
		if (b == true) {
			setInvisibleCursor();
		}
		else {
			setCursor(defaultCursor);
		}
	}
	
	public BufferedImage getMapImage() {
		return mapImage;
	}
	private void setInvisibleCursor() {
		// A newly created ARGB image is fully transparent, so the 1x1 custom cursor draws nothing.
		BufferedImage cursorImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB_PRE);
		Cursor invisibleCursor = Toolkit.getDefaultToolkit().createCustomCursor(cursorImage, new Point(0, 0), "InvisibleCursor");
		setCursor(invisibleCursor);
	}
	public void applyOriginalFit() {
		zoom = 1.0;
		px = 0.0;
		py = 0.0;
		repaint();
	}
	/**
	 * Requires a map image; the height getter below does too.
	 */
	public int getMapWidth() {
		return mapImage.getWidth();
	}
	public int getMapHeight() {
		return mapImage.getHeight();
	}
	public double getZoom() {
		return zoom;
	}
	public void applyAspectFit() {
		// A panel not laid out yet has no size to fit to, so it gets the original view.
		if (mapImage == null || getWidth() == 0 || getHeight() == 0) {
			zoom = 1.0;
			px = 0.0;
			py = 0.0;
			return;
		}
		double widthPanel = this.getWidth();
		double heightPanel = this.getHeight();
		double widthImage = this.getMapWidth();
		double heightImage = this.getMapHeight();
		// The smaller ratio makes the whole image fit, and px/py centre it. For an 800x600 panel
		// and a 400x400 image: zoom = min(2, 1.5) = 1.5, px = (533.3 - 400)/2 = 66.7 and py = 0,
		// so the image is drawn 600 pixels wide starting at x = 100.
		zoom = Math.min(widthPanel/widthImage, heightPanel/heightImage);
		px = (widthPanel/zoom - widthImage)/2.0;
		py = (heightPanel/zoom - heightImage)/2.0;
		repaint();
	}
	private void addUI() {
		// Keys reach the panel only while it has focus, which the mouse handlers request when the
		// pointer enters or leaves.
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (uiEnabled == false) return;
				switch (e.getKeyCode()) {
				case KeyEvent.VK_BACK_SPACE:
					/** Reset Zoom and Translation */ 
					applyOriginalFit();
					break;
				case KeyEvent.VK_EQUALS:
					/** Scale image to fit to the map area */
					applyAspectFit();
					break;
				default:
				}
			}
		});
		
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				if (uiEnabled == false) return;
				mouse_x = e.getX();
				mouse_y = e.getY();
				mouse_in = true;
				requestFocusInWindow();
				repaint();
				mouse_prev_x = mouse_x;
				mouse_prev_y = mouse_y;
			}
			@Override
			public void mouseExited(MouseEvent e) {
				if (uiEnabled == false) return;
				mouse_x = e.getX();
				mouse_y = e.getY();
				mouse_in = false;
				requestFocusInWindow();
				repaint();
				mouse_prev_x = mouse_x;
				mouse_prev_y = mouse_y;
			}
			@Override
			public void mousePressed(MouseEvent e) {
				if (uiEnabled == false) return;
				mouse_x = e.getX();
				mouse_y = e.getY();
				mouse_button = e.getButton();
				repaint();
				mouse_prev_x = mouse_x;
				mouse_prev_y = mouse_y;
			}
		});
		addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseDragged(MouseEvent e) {
				if (uiEnabled == false) return;
				mouse_x = e.getX();
				mouse_y = e.getY();
				switch (mouse_button) {
				case MouseEvent.BUTTON3:
					/** Pan-shift */
					px += ((mouse_x - mouse_prev_x)/zoom);
					py += ((mouse_y - mouse_prev_y)/zoom);
					break;
				default:
					break;
				}
				repaint();
				mouse_prev_x = mouse_x;
				mouse_prev_y = mouse_y;
			}
			@Override
			public void mouseMoved(MouseEvent e) {
				if (uiEnabled == false) return;
				mouse_x = e.getX();
				mouse_y = e.getY();
				repaint();
				mouse_prev_x = mouse_x;
				mouse_prev_y = mouse_y;
			}
		});
		addMouseWheelListener(new MouseWheelListener() {
			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				if (uiEnabled == false) return;
				mouse_x = e.getX();
				mouse_y = e.getY();
				// The map point under the pointer is taken before the zoom changes. Rotation is
				// negated so that turning the wheel away from the user, which gives a negative
				// rotation, zooms in.
				changeZoom(getMapXOf(mouse_x), getMapYOf(mouse_y), -e.getPreciseWheelRotation());
				mouse_prev_x = mouse_x;
				mouse_prev_y = mouse_y;
			}
		});
	}
	private void changeZoom(double mouse_map_x, double mouse_map_y, double amount) {
		// Fractional wheel rotations give fractional powers of two; the clamp comes after the
		// multiply.
		zoom *= Math.pow(2.0, amount);
		zoom = Math.min(Math.max(zoom, ZOOM_MIN), ZOOM_MAX);
		// Solving pixel = zoom*(map + p) for p, using the map point from before the zoom, keeps
		// that point fixed under the pointer. From zoom 1 to 2 with mouse_x = 100 and px = 0: map
		// x = 100, new px = 50 - 100 = -50, and 2*(100 - 50) = 100.
		px = (mouse_x/zoom - mouse_map_x);
		py = (mouse_y/zoom - mouse_map_y);
		repaint();
	}

	protected double getMapXOf(int sx) {
		return (sx/zoom - px);
	}
	protected double getMapYOf(int sy) {
		return (sy/zoom - py);
	}
	/**
	 * Inverse of getMapXOf; the int cast truncates toward zero.
	 */
	protected int getPixelXOf(double x) {
		return (int)(zoom*(x + px));
	}
	protected int getPixelYOf(double y) {
		return (int)(zoom*(y + py));
	}
	
	/**
	 * Setting an image refits the view to it; with null the map is cleared and paintComponent
	 * draws only the background.
	 */
	public void setMapImage(BufferedImage map) {
		this.mapImage = map;
		if (map == null) return;
		applyAspectFit();
	}
	public void invertMapImage() {
		if (mapImage == null) return;
		int w = mapImage.getWidth();
		int h = mapImage.getHeight();
		for (int i = 0; i < w; i++) {
			for (int j = 0; j < h; j++) {
				// ~ inverts all 32 bits of each ARGB pixel, in place on the stored image.
				mapImage.setRGB(i, j, ~mapImage.getRGB(i, j));
			}
		}
	}
	
	private void drawMap(Graphics g) {
		// Screen rectangle from the same transform as getPixelXOf, with its size scaled by zoom.
		int x = (int)(zoom*px);
		int y = (int)(zoom*py);
		int w = (int)(zoom*mapImage.getWidth());
		int h = (int)(zoom*mapImage.getHeight());
		g.drawImage(mapImage, x, y, w, h, null);
	}
	private void drawCrossHair(Graphics g) {
		g.setColor(Color.RED);
		int r = CROSSHAIR_RADIUS;
		int x = mouse_x;
		int y = mouse_y;
		g.drawLine(x - r, y - r, x + r, y + r);
		g.drawLine(x - r, y + r, x + r, y - r);
		g.drawLine(x - r, y, x + r, y);
		g.drawLine(x, y - r, x, y + r);
		g.setFont(CROSSHAIR_FONT);
		g.setColor(Color.RED);
		// Map coordinates are rounded to whole units, and the two lines are stacked one font size
		// apart, starting at the pointer.
		String textX = String.format("  X = %.0f", getMapXOf(mouse_x));
		String textY = String.format("  Y = %.0f", getMapYOf(mouse_y));
		g.drawString(textX, mouse_x, mouse_y);
		g.drawString(textY, mouse_x, mouse_y + g.getFont().getSize());
	}
    @Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (mapImage == null) return;
		drawMap(g);
		// The crosshair is drawn only while the pointer is inside the panel.
		if (mouse_in) {
			drawCrossHair(g);
		}
    }

}
