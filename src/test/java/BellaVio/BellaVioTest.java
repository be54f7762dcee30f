/*
 * End-to-end GUI test of BellaVio_2 against a local reading server. It picks a blank square map
 * image, connects, walks one segment between two map points, checks the recorded positions and
 * readings, removes a row, saves and reloads the log as CSV, and opens the heatmap view. It then
 * checks START and STOP once the server is gone and against a second server that sends slowly.
 * Gui.disposeAll runs after each test so later tests do not see these windows.
 */
package BellaVio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import BellaVio.Log.LogAnalysisFrame;
import BellaVio.Log.LogAnalysisPanel;
import BellaVio.LogEntry.LogEntry;
import BellaVio.LogEntry.LogEntryTablePanel;
import BellaVio.Main.BellaVio_2;
import BellaVio.Main.MapPanel;
import testutil.Gui;
import testutil.Server;

public class BellaVioTest {

	/**
	 * JUnit gives each test a fresh temporary directory, used here for the map image and the CSV
	 * log.
	 */
	@TempDir
	Path dir;

	@AfterEach
	void closeWindows() {
		Gui.disposeAll();
	}

	/**
	 * Sends only a MOUSE_PRESSED event with the left button at panel pixel (x, y), on the event
	 * thread, with no release or click following it.
	 */
	private static void press(MapPanel map, int x, int y) {
		Gui.run(() -> map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1)));
	}

	/** Later on the event thread, as the second SPACE opens a modal dialog. */
	private static void space(MapPanel map) {
		// invokeLater returns at once, so the test thread stays free to find and answer the dialog
		// the second press opens.
		javax.swing.SwingUtilities.invokeLater(() -> map.dispatchEvent(new KeyEvent(map, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_SPACE, ' ')));
	}

	@Test
	void walkASegmentSaveLoadAndVisualize() throws Exception {
		File image = dir.resolve("map.png").toFile();
		ImageIO.write(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB), "png", image);
		BellaVio_2 frame;
		// try-with-resources closes this server at the end of the block, which the START warning
		// check after the block relies on.
		try (Server server = new Server("ReadingServer", "100")) {
			BellaVio_2.main(new String[0]);
			// The program asks for a map file before its main frame appears; approving the chooser
			// with the generated 300x300 image lets the frame open.
			JFileChooser chooser = Gui.find(Gui.dialog("Select the map image file"), JFileChooser.class, c -> true);
			Gui.run(() -> { chooser.setSelectedFile(image); chooser.approveSelection(); });
			frame = Gui.window(BellaVio_2.class);

			Gui.run(() -> {
				Gui.field(frame, "IP:").setText("127.0.0.1");
				Gui.field(frame, "PORT:").setText(Integer.toString(server.port));
			});
			Gui.click(Gui.button(frame, "START"));
			// Both the title suffix and an enabled STOP button must show before the map is used.
			Gui.waitFor("connected", () -> frame.getTitle().endsWith("CONNECTED") && Gui.button(frame, "STOP").isEnabled());

			// START and END points, then SPACE, a walk, and SPACE again
			MapPanel map = Gui.find(frame, MapPanel.class, p -> true);
			// Presses are placed in panel pixels from the drawn image's offset and width; the
			// image is square, so w also serves as its height. With offset (10, 0) and width 300,
			// the START press lands at (40, 150), a tenth across and halfway down, and the END
			// press at (280, 150).
			int x0 = map.getResizedImageOffsetX(), y0 = map.getResizedImageOffsetY(), w = map.getResizedImageWidth();
			press(map, x0 + w / 10, y0 + w / 2);
			press(map, x0 + 9 * w / 10, y0 + w / 2);
			space(map);
			// The pause between the two SPACE presses gives the connection time to deliver
			// readings for the walked segment.
			Gui.sleep(1500);
			space(map);
			JDialog confirm = Gui.dialog("Adding segment data");
			Gui.click(Gui.button(confirm, "OK"));

			LogEntryTablePanel table = Gui.find(frame, LogEntryTablePanel.class, p -> true);
			Gui.waitFor("segment added", () -> table.getModel().getRowCount() >= 5);
			// The buffer is copied on the event thread, so the assertions below read a list that
			// later table changes cannot alter.
			List<LogEntry> entries = Gui.onEdt(() -> List.copyOf(table.getModel().getBuffer()));
			// positions run from the START point to the END point in time order
			for (int i = 1; i < entries.size(); i++)
				assertTrue(entries.get(i).getX() >= entries.get(i - 1).getX());
			// The 1e-2 tolerances allow for pixel rounding when the press positions are turned
			// back into image fractions 0.1, 0.5 and 0.9.
			assertTrue(entries.get(0).getX() >= 0.1 - 1e-2 && entries.get(entries.size() - 1).getX() <= 0.9 + 1e-2);
			assertEquals(0.5, entries.get(0).getY(), 1e-2);
			assertTrue(entries.get(0).getRSSIUp() < 0 && entries.get(0).getTCPUp() > 0);
			Gui.click(Gui.button(frame, "STOP"));
			// the reading thread ends at the next line, with no warning after the user's STOP
			Gui.waitFor("disconnected", () -> frame.getTitle().endsWith("DISCONNECTED"));
			// The short pause gives any late warning dialog a chance to appear before the check
			// that no dialog is showing.
			Gui.sleep(300);
			assertTrue(Gui.onEdt(() -> Gui.button(frame, "START").isEnabled() && !Gui.button(frame, "STOP").isEnabled()));
			assertTrue(Gui.onEdt(() -> Arrays.stream(Window.getWindows()).noneMatch(d -> d.isShowing() && d instanceof JDialog)));

			// highlight one row, remove another
			JTable rows = table.getTable();
			Gui.run(() -> rows.setRowSelectionInterval(0, 0));
			// Reads the map's selectedCoordinates field; selecting one table row must highlight
			// exactly one coordinate.
			assertEquals(1, ((List<?>) Gui.get(map, "selectedCoordinates")).size());
			Gui.click(Gui.button(table, "Remove Selected Rows"));
			// Row 0 is the selected row, so the first entry is the one removed; this is why the
			// reloaded row 0 is compared with entries.get(1) below.
			int kept = entries.size() - 1;
			Gui.waitFor("row removed", () -> table.getModel().getRowCount() == kept);

			File csv = dir.resolve("log.csv").toFile();
			Gui.click(Gui.menuItem(frame, "Save Log"));
			Gui.chooseFile(csv);
			Gui.waitFor("saved", () -> csv.length() > 0);
			Gui.click(Gui.menuItem(frame, "Load Log"));
			Gui.chooseFile(csv);
			Gui.waitFor("loaded", () -> table.getModel().getRowCount() == kept);
			assertEquals(entries.get(1).getRSSIUp(), Gui.onEdt(() -> table.getModel().getElementAt(0).getRSSIUp()));

			Gui.click(Gui.menuItem(frame, "Visualize"));
			LogAnalysisFrame analysis = Gui.window(LogAnalysisFrame.class);
			List<LogAnalysisPanel> heatmaps = Gui.onEdt(() -> Gui.findAll(analysis, LogAnalysisPanel.class, p -> true));
			// The analysis window must hold eight heatmap panels, and the first must be built from
			// all kept entries.
			assertEquals(8, heatmaps.size());
			assertEquals(kept, heatmaps.get(0).getLogEntries().size());
			long before = Gui.onEdt(() -> Arrays.stream(Window.getWindows()).filter(Window::isShowing).count());
			// A press on a heatmap must open exactly one more showing window than were counted
			// just before.
			Gui.run(() -> heatmaps.get(0).dispatchEvent(new MouseEvent(heatmaps.get(0), MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
			Gui.waitFor("full-screen copy", () -> Arrays.stream(Window.getWindows()).filter(Window::isShowing).count() == before + 1);
		}
		// with the server gone, START warns and leaves STOP usable
		Gui.click(Gui.button(frame, "START"));
		// With the server closed, START must raise a WARNING dialog, answered here, while STOP
		// stays enabled.
		Gui.answer("WARNING");
		assertTrue(Gui.button(frame, "STOP").isEnabled());

		// STOP ends a connection that waits for its next line; a server that goes away ends it
		// with the warning alone
		Gui.click(Gui.button(frame, "STOP"));
		try (Server slow = new Server("ReadingServer", "600000")) {
			Gui.run(() -> Gui.field(frame, "PORT:").setText(Integer.toString(slow.port)));
			Gui.click(Gui.button(frame, "START"));
			// DISCONNECTED also ends in CONNECTED, so the leading dash is what tells the two
			// titles apart.
			Gui.waitFor("connected", () -> frame.getTitle().endsWith(" - CONNECTED") && Gui.button(frame, "STOP").isEnabled());
			Gui.click(Gui.button(frame, "STOP"));
			Gui.waitFor("stopped", () -> frame.getTitle().endsWith("DISCONNECTED"));
			// Starting again after STOP shows the connection can be reopened on the same frame.
			Gui.click(Gui.button(frame, "START"));
			Gui.waitFor("connected again", () -> frame.getTitle().endsWith(" - CONNECTED") && Gui.button(frame, "STOP").isEnabled());
		}
		Gui.answer("WARNING");
	}
}
