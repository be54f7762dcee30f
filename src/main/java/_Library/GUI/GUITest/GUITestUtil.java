/*
 * Helpers for viewing a panel by eye: a 640x480 frame centred on screen that ends the JVM when
 * closed, and a panel that hands its Graphics and current size to a callback on every paint.
 * displayPanelOnEDT queues the frame's creation on the Swing event dispatch thread instead of
 * building it on the calling thread.
 */
package _Library.GUI.GUITest;

import java.awt.Graphics;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class GUITestUtil 
{
	//.CREATE TEST FRAME
	public static JFrame createTestFrame()
	{
		JFrame frame = new JFrame("TEST FRAME");
		frame.setSize(640, 480);
		frame.setLocationRelativeTo(null);
    	frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    	return frame;
	}
	
	//.CREATE GRAPHICS TEST PANEL
	public static JPanel createGraphicsTestPanel(GraphicsTestInterface graphicsHandler)
	{
		JPanel panel = new JPanel()
		{
			private static final long serialVersionUID = 1L;
			@Override
			public void paint(Graphics g) 
			{
				// The superclass paint runs first so the background is cleared before the callback
				// draws.
				super.paint(g);
				graphicsHandler.test(g, getWidth(), getHeight());
			}
		};
		return panel;
	}
	
	//.DISPLAY TEST PANEL
	public static void displayPanel(JPanel panel)
	{
		JFrame frame = createTestFrame();
		frame.setContentPane(panel);
    	frame.setVisible(true);
	}
	public static void displayPanelOnEDT(JPanel panel)
	{
		SwingUtilities.invokeLater(()->{
			displayPanel(panel);
		});
	}
	
	public interface GraphicsTestInterface
	{
		void test(Graphics g, int width, int height);
	}
}
