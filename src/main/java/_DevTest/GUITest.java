/*
 * Shows a single AWT or Swing component alone in a window, so it can be checked by eye during
 * development.
 */
package _DevTest;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class GUITest {

	private GUITest() {}

	public static void testComponent(Component component, boolean pack) {
		// Frame building and showing run on the event dispatch thread, as Swing requires; closing
		// the window exits the whole JVM.
		SwingUtilities.invokeLater(() -> {
			JFrame frame = new JFrame("TESTING GUI COMPONENT");
			frame.setAlwaysOnTop(true);
			frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
			frame.setLayout(new BorderLayout());

			frame.add(component);

			frame.setSize(800, 600);
			// pack() replaces the 800x600 size with the preferred size, so the centring comes after
			// it.
			if (pack) frame.pack();
			frame.setLocationRelativeTo(null);
			frame.setVisible(true);
		});
	}

	public static void testComponent(Component component) {
		testComponent(component, false);
	}

}
