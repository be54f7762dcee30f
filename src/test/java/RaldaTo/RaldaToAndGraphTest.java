/*
 * Tests the AT command tool and the graph demo. The first test selects the first command that has
 * a control panel. It checks that the description and examples are shown and that the composed
 * command matches both the label and what the panel's button prints. It then checks that four
 * byte-stream monitors exist and one fills. The second test composes scan and connect commands
 * from their inputs. `printed` captures standard output around a button click. The last test
 * paints the graph off-screen and counts pixels that differ from the background.
 */
package RaldaTo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import RaldaTo.ATCommands.ATButtonPanel;
import RaldaTo.ATCommands.ATCommand;
import RaldaTo.ATCommands.ATCommandPanel;
import RaldaTo.Main.ATCommandTestTool;
import RaldaTo.SerialIOMonitor.ByteStreamMonitor;
import _DevTest.GraphTest;
import testutil.Gui;

public class RaldaToAndGraphTest {

	@AfterEach
	void closeWindows() {
		Gui.disposeAll();
	}

	@Test
	void pickingACommandShowsItAndItsButtonsComposeIt() throws Exception {
		ATCommandTestTool.main(new String[0]);
		ATCommandTestTool frame = Gui.window(ATCommandTestTool.class);
		@SuppressWarnings("unchecked")
		JList<ATCommand> list = Gui.find(frame, JList.class, l -> true);
		ATCommandPanel panel = Gui.find(frame, ATCommandPanel.class, p -> true);
		// Finds the first list entry with a control panel; the result is -1 when there is none.
		int index = Gui.onEdt(() -> {
			for (int i = 0; i < list.getModel().getSize(); i++)
				if (list.getModel().getElementAt(i).controlPanel != null) return i;
			return -1;
		});
		Gui.run(() -> list.setSelectedIndex(index));
		ATCommand command = Gui.onEdt(list::getSelectedValue);
		Gui.waitFor("description shown", () -> !Gui.findAll(panel, JTextArea.class,
				a -> a.getText().equals(command.description + "\n")).isEmpty());
		assertTrue(Gui.onEdt(() -> !Gui.findAll(panel, JTextArea.class, a -> a.getText().equals(command.examples + "\n")).isEmpty()));

		ATButtonPanel buttonPanel = Gui.find(panel, ATButtonPanel.class, p -> true);
		String composed = Gui.onEdt(buttonPanel::getCommand);
		assertEquals(composed, Gui.find(buttonPanel, JLabel.class, l -> true).getText());
		// `printed` clicks the button whose text matches the first JButton in the button panel and
		// returns what that prints.
		assertEquals(composed, printed(panel, Gui.find(buttonPanel, javax.swing.JButton.class, b -> true).getText()));

		// the I/O monitor panes fill
		List<ByteStreamMonitor> monitors = Gui.onEdt(() -> Gui.findAll(frame, ByteStreamMonitor.class, m -> true));
		assertEquals(4, monitors.size());
		// Only the second monitor's text area is waited on.
		Gui.waitFor("bytes shown", () -> !Gui.find(monitors.get(1), JTextArea.class, a -> true).getText().isEmpty());
	}

	/** What a click on the panel's button with this text prints. */
	private static String printed(ATCommandPanel panel, String button) {
		// `System.out` is swapped for an auto-flushing buffer during the click and restored in
		// `finally`, even if the click throws. Trimming drops the newline at the end of the
		// printed line.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			Gui.run(() -> Gui.button(panel, button).doClick());
		} finally {
			System.setOut(out);
		}
		return printed.toString().trim();
	}

	@Test
	void theWirelessCommandsComposeFromTheirInputs() throws Exception {
		ATCommandTestTool.main(new String[0]);
		ATCommandTestTool frame = Gui.window(ATCommandTestTool.class);
		@SuppressWarnings("unchecked")
		JList<ATCommand> list = Gui.find(frame, JList.class, l -> true);
		ATCommandPanel panel = Gui.find(frame, ATCommandPanel.class, p -> true);

		// The `false` argument selects without scrolling the list.
		Gui.run(() -> list.setSelectedValue(ATCommand.WSCAN, false));
		assertEquals("AT+WSCAN", printed(panel, "RUN"));

		Gui.run(() -> list.setSelectedValue(ATCommand.WCONN, false));
		assertEquals("AT+WCONN?", printed(panel, "GET"));
		Gui.run(() -> Gui.field(panel, "SSID/BSSID:").setText("halow_ap"));
		Gui.run(() -> Gui.field(panel, "Password:").setText("12345678"));
		// no security chosen: the optional parts are left out
		assertEquals("AT+WCONN=\"halow_ap\"", printed(panel, "SET"));
		// Once a security type is chosen, it and the password are added, each in quotes and
		// separated by commas.
		Gui.select(panel, "wpa2-psk");
		assertEquals("AT+WCONN=\"halow_ap\",\"wpa2-psk\",\"12345678\"", printed(panel, "SET"));
	}

	@Test
	void graphTestDrawsItsGraph() {
		GraphTest.main(new String[0]);
		GraphTest graph = Gui.find(Gui.window(javax.swing.JFrame.class, f -> !Gui.findAll(f, GraphTest.class, g -> true).isEmpty()),
				GraphTest.class, g -> true);
		BufferedImage image = Gui.onEdt(() -> {
			// The component is painted into an image of its own size; `BufferedImage` rejects a
			// width or height of 0.
			BufferedImage i = new BufferedImage(graph.getWidth(), graph.getHeight(), BufferedImage.TYPE_INT_RGB);
			graph.paint(i.getGraphics());
			return i;
		});
		// The top-left pixel is taken as the background. Only every second pixel in each direction
		// is sampled, so more than 100 hits means roughly 400 drawn pixels.
		int background = image.getRGB(0, 0);
		int drawn = 0;
		for (int x = 0; x < image.getWidth(); x += 2)
			for (int y = 0; y < image.getHeight(); y += 2)
				if (image.getRGB(x, y) != background) drawn++;
		assertTrue(drawn > 100, "pixels drawn: " + drawn);
	}
}
