/*
 * GUI and model tests for the BrivaNor site-survey program. The main test creates a data set from
 * a blank 200x100 map, streams from a local station server, drags a station onto the map, records
 * data points by button and by SPACE, checks that station averages restart after a table refresh,
 * stops streaming, removes a row, saves and reloads the CSV and opens a heatmap. A second test
 * checks the BACK_SPACE and EQUALS zoom keys. A third checks the events of row removal and that
 * coordinates come out the same under any locale.
 */
package BrivaNor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import BrivaNor.Data.DataPoint;
import BrivaNor.Data.Station;
import BrivaNor.Heatmap.HeatmapFrame;
import BrivaNor.Main.DataTablePanel;
import BrivaNor.Main.Main;
import BrivaNor.Main.SiteSurveyPanel;
import BrivaNor.Main.StationTablePanel;
import _Library.GUI._General.CustomTable.CustomTableModel;
import testutil.Gui;
import testutil.Server;

public class BrivaNorTest {

	@TempDir
	Path dir;

	@AfterEach
	void closeWindows() {
		Gui.disposeAll();
	}

	/**
	 * Finds a dialog by its title, fills it on the event thread, presses OK and waits until it is
	 * hidden, so the next step sees its effect.
	 */
	private static void okDialog(String title, java.util.function.Consumer<JDialog> fill) {
		JDialog dialog = Gui.dialog(title);
		Gui.run(() -> fill.accept(dialog));
		Gui.click(Gui.button(dialog, "OK"));
		Gui.waitFor(title + " closed", () -> !dialog.isShowing());
	}

	@SuppressWarnings("unchecked")
	private static CustomTableModel<Station> stations(Main main) {
		// Takes the JTable inside the station panel and casts its model; the unchecked cast holds
		// only if that table uses a CustomTableModel of Station.
		return (CustomTableModel<Station>) Gui.find(Gui.find(main, StationTablePanel.class, p -> true), JTable.class, t -> true).getModel();
	}

	@SuppressWarnings("unchecked")
	private static CustomTableModel<DataPoint> dataPoints(Main main) {
		return (CustomTableModel<DataPoint>) Gui.find(Gui.find(main, DataTablePanel.class, p -> true), JTable.class, t -> true).getModel();
	}

	private static int pixel(SiteSurveyPanel map, String axis, double value) throws Exception {
		// getDeclaredMethod finds the method only on the class that declares it, hence
		// InteractiveMapPanel rather than SiteSurveyPanel; axis must be "X" or "Y", and
		// setAccessible lets the test call it even if it is not public.
		Method method = _Library.GUI.Mapping.InteractiveMapPanel.class.getDeclaredMethod("getPixel" + axis + "Of", double.class);
		method.setAccessible(true);
		// invoke returns a boxed Integer, which the cast unboxes.
		return (int) method.invoke(map, value);
	}

	@Test
	void streamRecordSaveLoadAndHeatmap() throws Exception {
		File image = dir.resolve("map.png").toFile();
		ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", image);
		try (Server server = new Server("StationServer")) {
			Main.main(new String[0]);
			Main main = Gui.window(Main.class);

			Gui.click(Gui.menuItem(main, "New"));
			okDialog("Creating a new data set", d -> Gui.find(d, JTextField.class, f -> true).setText(image.getPath()));
			Gui.click(Gui.menuItem(main, "Configure Server"));
			okDialog("Server Configuration", d -> {
				List<JTextField> fields = Gui.findAll(d, JTextField.class, f -> true);
				fields.get(0).setText("127.0.0.1");
				fields.get(1).setText(Integer.toString(server.port));
			});
			Gui.click(Gui.menuItem(main, "Start Streaming"));
			CustomTableModel<Station> stations = stations(main);
			// The server must report three stations.
			Gui.waitFor("stations", () -> stations.getRowCount() == 3);
			Gui.waitFor("record enabled", () -> Gui.button(main, "Record Data").isEnabled() && main.isMeasurementEnabled());

			// drag the first station onto the map
			SiteSurveyPanel map = Gui.find(main, SiteSurveyPanel.class, p -> true);
			// Presses at the pixel of map coordinate (0, 0), drags 60 pixels right and 30 down,
			// then releases; the first station must end up with x above 0.01.
			int x = pixel(map, "X", 0), y = pixel(map, "Y", 0);
			Gui.run(() -> {
				map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
				map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK, x + 60, y + 30, 1, false));
				map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_RELEASED, 0, 0, x + 60, y + 30, 1, false, MouseEvent.BUTTON1));
			});
			double stationX = Gui.onEdt(() -> stations.getElementAt(0).getCoordinate().getX());
			assertTrue(stationX > 0.01, "dragged to " + stationX);

			CustomTableModel<DataPoint> points = dataPoints(main);
			Gui.click(Gui.button(main, "Record Data"));
			// One Record Data press adds one point per station, three in all, and SPACE adds three
			// more, six in total.
			Gui.waitFor("one point a station", () -> points.getRowCount() == 3);
			Gui.run(() -> map.dispatchEvent(new KeyEvent(map, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_SPACE, ' ')));
			Gui.waitFor("SPACE records", () -> points.getRowCount() == 6);
			DataPoint point = Gui.onEdt(() -> points.getElementAt(0));
			// The first point must carry the dragged station's x exactly.
			assertEquals(stationX, point.getX(), 1e-9);
			assertTrue(point.getBytes() > 0 && point.getRSSI() < 0, "kbps and RSSI");

			// the server forgets its samples, so the averages start again
			Gui.waitFor("averaged", () -> stations.getElementAt(0).getAverageCount() >= 3, 10000);
			Gui.click(Gui.button(main, "Refresh Station Table"));
			Gui.waitFor("started afresh", () -> stations.getRowCount() == 3 && stations.getElementAt(0).getAverageCount() <= 2, 10000);

			Gui.click(Gui.menuItem(main, "Stop Streaming"));
			Gui.waitFor("stopped", () -> Gui.menuItem(main, "Start Streaming").isEnabled());

			// remove one row, save, load it again
			JTable table = Gui.find(Gui.find(main, DataTablePanel.class, p -> true), JTable.class, t -> true);
			// Row 5 is the last of the six, so removing it leaves five rows to save.
			Gui.run(() -> table.setRowSelectionInterval(5, 5));
			Gui.click(Gui.button(main, "Remove Selected Rows"));
			Gui.waitFor("row removed", () -> points.getRowCount() == 5);
			File csv = dir.resolve("survey.csv").toFile();
			Gui.click(Gui.menuItem(main, "Save"));
			Gui.chooseFile(csv);
			Gui.waitFor("saved", () -> csv.length() > 0);
			// Reads the CSV directly, apart from the GUI, to confirm that five points were
			// written.
			assertEquals(5, DataPoint.loadDataPoints(csv).size());
			Gui.click(Gui.menuItem(main, "Load"));
			okDialog("Loading a data set", d -> {
				List<JTextField> fields = Gui.findAll(d, JTextField.class, f -> true);
				fields.get(0).setText(image.getPath());
				fields.get(1).setText(csv.getPath());
			});
			Gui.waitFor("loaded", () -> points.getRowCount() == 5);
			assertEquals(point.getIP(), Gui.onEdt(() -> points.getElementAt(0).getIP()));
			// A looser tolerance than the 1e-9 used earlier allows for rounding of x on its way
			// through the file.
			assertEquals(point.getX(), Gui.onEdt(() -> points.getElementAt(0).getX()), 1e-4);

			// the Analysis menu is shared by every window of this program, so its newest item is ours
			List<javax.swing.JMenuItem> heatmapItems = Gui.onEdt(() -> Gui.findAll(main, javax.swing.JMenuItem.class,
					i -> "Generete Heatmap".equals(i.getText())));
			// Clicks the last matching item, which the note above identifies as this window's.
			Gui.click(heatmapItems.get(heatmapItems.size() - 1));
			HeatmapFrame heatmap = Gui.window(HeatmapFrame.class);
			assertTrue(Gui.onEdt(heatmap::isShowing));
		}
	}

	@Test
	void backspaceShowsTheOriginalViewAndEqualsFitsTheMap() throws Exception {
		File image = dir.resolve("map.png").toFile();
		// A 2000x1000 image, so fitting it to the panel should need a zoom other than 1.0.
		ImageIO.write(new BufferedImage(2000, 1000, BufferedImage.TYPE_INT_RGB), "png", image);
		Main.main(new String[0]);
		Main main = Gui.window(Main.class);
		Gui.click(Gui.menuItem(main, "New"));
		okDialog("Creating a new data set", d -> Gui.find(d, JTextField.class, f -> true).setText(image.getPath()));
		SiteSurveyPanel map = Gui.find(main, SiteSurveyPanel.class, p -> true);
		// BACK_SPACE must leave the zoom at exactly 1.0, and EQUALS must then change it.
		Gui.run(() -> map.dispatchEvent(new KeyEvent(map, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_BACK_SPACE, '\b')));
		assertEquals(1.0, (double) Gui.onEdt(map::getZoom));
		Gui.run(() -> map.dispatchEvent(new KeyEvent(map, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_EQUALS, '=')));
		assertNotEquals(1.0, (double) Gui.onEdt(map::getZoom));
	}

	@Test
	void removedRowsReachObserversWithTheirIndicesAndCoordinatesShowUnderAnyLocale() {
		CustomTableModel<DataPoint> model = new BrivaNor.Data.TableData().getTableModel();
		for (int i = 0; i < 4; i++)
			model.addItem(new DataPoint(i, "10.0.0." + i, 0.12345, 0.5, 100, 1, -50, 20, ""));
		List<_Library.GUI._General.CustomTable.CustomTableEvent<DataPoint>> events = new java.util.ArrayList<>();
		model.addCustomTableModelObserver(events::add);
		// The indices are given in descending order as 3 and 1, yet the event reports them
		// ascending as [1, 3], with the items in that order, so its first item has IP 10.0.0.1.
		model.removeItems(3, 1);
		assertEquals(List.of(1, 3), events.get(0).getIndices());
		assertEquals("10.0.0.1", events.get(0).getItems().get(0).getIP());

		// Under a German locale, which writes a decimal comma, column 2 must still give the number
		// 0.1235, which is 0.12345 rounded to four places.
		Gui.withLocale(java.util.Locale.GERMANY, () -> assertEquals(0.1235, (double) model.getValueAt(0, 2), 1e-9));
	}
}
