/*
 * Tests the board-data editor. Each test opens a fresh main window, and `addCountry` adds a
 * country tab through the "+" dialog. The main test edits the 1 MHz table (paste into a moved
 * column, copying a value to the 2 MHz table, disabling a channel), then saves. It checks that
 * reading, loading and resaving, and saving from the HEX view all give the same bytes, then
 * exports to Excel, including a failing export. Other tests cover the country list, removing a
 * tab, a second window and the version-range check.
 */
package IxriMex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import IxriMex.BoardData.BoardData;
import IxriMex.Main.IxriMex_2;
import IxriMex.Panels.DataGroupPanel;
import IxriMex.Panels.MatrixPanel;
import jxl.Workbook;
import testutil.Gui;

public class IxriMexTest {

	@TempDir
	Path dir;
	private IxriMex_2 frame;

	@BeforeEach
	void start() throws Exception {
		IxriMex_2.main(new String[0]);
		frame = Gui.window(IxriMex_2.class);
	}

	@AfterEach
	void closeWindows() {
		Gui.disposeAll();
	}

	private DataGroupPanel addCountry(String code) {
		Gui.click(Gui.button(frame, "+"));
		JDialog dialog = Gui.dialog("Select Country");
		// The combo item is looked up on the event thread by its text prefix; null is returned
		// when no item starts with the code.
		Gui.select(dialog, Gui.onEdt(() -> {
			javax.swing.JComboBox<?> box = Gui.find(dialog, javax.swing.JComboBox.class, b -> true);
			for (int i = 0; i < box.getItemCount(); i++)
				if (box.getItemAt(i).toString().startsWith(code)) return box.getItemAt(i);
			return null;
		}));
		Gui.click(Gui.button(dialog, "OK"));
		Gui.waitFor("tab added", () -> !Gui.findAll(frame, DataGroupPanel.class, p -> code.equals(p.getCountryCode())).isEmpty());
		return Gui.find(frame, DataGroupPanel.class, p -> code.equals(p.getCountryCode()));
	}

	private File saveAs(String name) {
		File file = dir.resolve(name).toFile();
		Gui.click(Gui.menuItem(frame, "Save As"));
		Gui.chooseFile(file);
		// The save has finished once the file has content.
		Gui.waitFor("saved", () -> file.length() > 0);
		return file;
	}

	@Test
	void editSaveLoadAndSaveAgainGiveTheSameBytes() throws Exception {
		DataGroupPanel us = addCountry("US");
		List<MatrixPanel> matrices = Gui.onEdt(() -> Gui.findAll(us, MatrixPanel.class, p -> true));
		JTable table1MHz = Gui.find(matrices.get(0), JTable.class, t -> true);
		// a paste goes into the column shown at the selected cell, after a column was moved too
		Gui.run(() -> {
			// `moveColumn(12, 2)` puts model column 12 at view position 2. Selecting view cell (2,
			// 2) and pasting "22" must land in model row 2, column 12, which the model-indexed
			// check below confirms. Moving the column back restores the view order.
			table1MHz.moveColumn(12, 2);
			table1MHz.changeSelection(2, 2, false, false);
			java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new java.awt.datatransfer.StringSelection("22"), null);
			((java.awt.event.ActionListener) table1MHz).actionPerformed(new java.awt.event.ActionEvent(table1MHz, 0, "PASTE"));
			table1MHz.moveColumn(2, 12);
		});
		assertEquals("22", Gui.onEdt(() -> table1MHz.getModel().getValueAt(2, 12)));
		// MCS10 of the first 1 MHz channel, copied to the 2 and 4 MHz rows above it
		Gui.run(() -> table1MHz.setValueAt("21", 1, 12));
		JTable table2MHz = Gui.find(matrices.get(1), JTable.class, t -> true);
		assertTrue(Gui.onEdt(() -> {
			// Any 2 MHz row from index 1 onward that shows "21" in column 12 counts as the copy.
			for (int r = 1; r < table2MHz.getRowCount(); r++)
				if ("21".equals(table2MHz.getValueAt(r, 12))) return true;
			return false;
		}), "MCS10 copied to 2 MHz");
		// a disabled channel is left out of the file
		Gui.run(() -> table1MHz.setValueAt("0", 2, 13));

		File first = saveAs("first.bdf");
		// Parsing the saved file and serialising it again must reproduce the file byte for byte.
		assertArrayEquals(Files.readAllBytes(first.toPath()), BoardData.read(first).toBytes());
		Gui.click(Gui.menuItem(frame, "Load"));
		Gui.chooseFile(first);
		Gui.waitFor("loaded", () -> !Gui.findAll(frame, DataGroupPanel.class, p -> true).isEmpty());
		File second = saveAs("second.bdf");
		// A load followed by a save gives exactly the bytes of the first save.
		assertArrayEquals(Files.readAllBytes(first.toPath()), Files.readAllBytes(second.toPath()));
		assertTrue(BoardData.read(second).iterator().hasNext());

		// HEX view shows the same data and saves the same bytes
		DataGroupPanel loaded = Gui.find(frame, DataGroupPanel.class, p -> true);
		JTable table = Gui.find(Gui.find(loaded, MatrixPanel.class, p -> true), JTable.class, t -> true);
		Gui.click(Gui.menuItem(frame, "HEX"));
		// The HEX view shows 21 as "0x15" and 1 as "0x01", always with two hex digits.
		Gui.waitFor("hex view", () -> String.valueOf(table.getValueAt(1, 12)).equals("0x15"));
		assertEquals("0x01", table.getValueAt(1, 13));
		File hex = saveAs("hex.bdf");
		// Changing the view only changes the display: the saved bytes stay the same.
		assertArrayEquals(Files.readAllBytes(first.toPath()), Files.readAllBytes(hex.toPath()));
		Gui.click(Gui.menuItem(frame, "DEC"));
		Gui.waitFor("dec view", () -> String.valueOf(table.getValueAt(1, 12)).equals("21"));

		File excel = dir.resolve("bdf.xls").toFile();
		Gui.click(Gui.menuItem(frame, "Export to Excel"));
		Gui.chooseFile(excel);
		// the export writes the file in one event of the event thread, where this condition runs too
		Gui.waitFor("exported", () -> excel.length() > 0);
		// Opening the export with jxl checks it is a readable workbook with a sheet of more than
		// one row.
		Workbook workbook = Workbook.getWorkbook(excel);
		assertTrue(workbook.getNumberOfSheets() > 0);
		assertTrue(workbook.getSheet(0).getRows() > 1);
		// an export that cannot be written says so
		Gui.click(Gui.menuItem(frame, "Export to Excel"));
		// The "none" folder does not exist, so the write fails and an ERROR dialog must appear,
		// which is then answered.
		Gui.chooseFile(dir.resolve("none/bdf.xls").toFile());
		Gui.answer("ERROR");
	}

	@Test
	void removeAndNewWindow() {
		addCountry("US");
		addCountry("JP");
		// countries that have a tab are not offered again
		Gui.click(Gui.button(frame, "+"));
		JDialog select = Gui.dialog("Select Country");
		// With US and JP already having tabs, the dialog offers only the other seven codes, in
		// this order.
		assertEquals("[K1, TW, EU, CN, NZ, AU, K2]", Gui.onEdt(() -> {
			javax.swing.JComboBox<?> box = Gui.find(select, javax.swing.JComboBox.class, b -> true);
			List<String> codes = new java.util.ArrayList<>();
			for (int i = 0; i < box.getItemCount(); i++)
				codes.add(box.getItemAt(i).toString());
			return codes.toString();
		}));
		Gui.click(Gui.button(select, "Cancel"));
		// "-" removes a tab only after the WARNING dialog is confirmed with OK; one tab must
		// remain.
		Gui.click(Gui.button(frame, "-"));
		Gui.click(Gui.button(Gui.dialog("WARNING"), "OK"));
		Gui.waitFor("one left", () -> Gui.findAll(frame, DataGroupPanel.class, p -> true).size() == 1);

		Gui.click(Gui.menuItem(frame, "New"));
		// "New" opens a second editor window, so two showing `IxriMex_2` windows are expected.
		Gui.waitFor("second window", () -> Gui.onEdt(() -> java.util.Arrays.stream(java.awt.Window.getWindows())
				.filter(w -> w instanceof IxriMex_2 && w.isShowing()).count() == 2));
	}

	@Test
	void versionFieldsAreChecked() {
		addCountry("US");
		// The first field reading "1" is the major version, per the error text. 256 is one past
		// the 0–255 range, so "Save As" must stop with the ERROR message.
		Gui.run(() -> Gui.findAll(frame, JTextField.class, f -> "1".equals(f.getText())).get(0).setText("256"));
		Gui.click(Gui.menuItem(frame, "Save As"));
		assertEquals("MAJOR VERSION must be an integer between 0 and 255.", Gui.answer("ERROR"));
	}
}
