/*
 * Runs the calibration-table tool against a `Module` and checks both table parsers directly. The
 * flash test goes in this order: load a save file into the info panel, write it to flash, then
 * overwrite the panel with an invalid table. It then reads the table back, checks each field and
 * the shown country, and saves it again to compare the text. Both parser tests use the same
 * `SAVED` text as the expected serialised form. `closeWindows` disposes every window after each
 * test, so the next `main` call yields the only frame that `Gui.window` can find.
 */
package DalreZa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import DalreZa.Main.DalreZa_2;
import DalreZa.Main.PowerCalibrationLUT;
import DalreZa.Panels.RFCalInfoPanel;
import testutil.Gui;
import testutil.Module;

public class DalreZaTest {

	/**
	 * Canonical save-file text: the round trip and `saveFileParsing` compare output to it exactly,
	 * so key spelling, upper case, entry order and the final newline are all checked. It has two
	 * TX gain entries and two frequency entries; the read-back checks use entry 1, which is 1600
	 * and -5.
	 */
	private static final String SAVED = "VALID=TRUE\nNV VERSION=3\nCOUNTRY=JP\nTXGAIN_LUT\n[0] 1500\n[1] 1600\nFREQ_LUT\n[0] 10\n[1] -5\n";

	@AfterEach
	void closeWindows() {
		Gui.disposeAll();
	}

	@Test
	void aFileWrittenToFlashIsReadBackAndSavedAgain(@TempDir Path dir) throws Exception {
		File file = dir.resolve("in.lut").toFile();
		Files.writeString(file.toPath(), SAVED);
		try (Module module = new Module("lmac")) {
			DalreZa_2.main(new String[0]);
			DalreZa_2 frame = Gui.window(DalreZa_2.class);
			RFCalInfoPanel info = Gui.find(frame, RFCalInfoPanel.class, p -> true);
			AbstractButton read = Gui.button(frame, "Read from Flash");
			Gui.connect(frame, module.port);
			// The read button turning enabled is the signal that the connection is up.
			Gui.waitFor("connected", read::isEnabled);

			Gui.click(Gui.button(frame, "Load from a File"));
			Gui.chooseFile(file);
			// The panel has no table until the chosen file is parsed, so a non-null `getLUT()`
			// marks the load as done.
			Gui.waitFor("loaded", () -> info.getLUT() != null);
			Gui.click(Gui.button(frame, "Write to Flash"));
			assertEquals("SUCCESS", Gui.answer("Message"));

			// An invalid, empty table replaces the loaded one, so every later check can only pass
			// if the read from flash really overwrote the panel.
			Gui.run(() -> info.setLUT(PowerCalibrationLUT.parseFromSaveFile("VALID=FALSE\nTXGAIN_LUT\nFREQ_LUT\n")));
			Gui.click(read);
			assertEquals("SUCCESS", Gui.answer("Message"));
			PowerCalibrationLUT lut = Gui.onEdt(info::getLUT);
			assertTrue(lut.valid());
			assertEquals(3, lut.nv_version());
			assertEquals("JP", lut.country());
			assertEquals(1600, lut.tx_pwr_tbl_vals(1));
			assertEquals(-5, lut.freq_delta_tbl_vals(1));
			// Checks that the view was refreshed as well as the model: some text field in the
			// panel must show "JP".
			assertTrue(Gui.onEdt(() -> !Gui.findAll(info, javax.swing.JTextField.class, f -> f.getText().equals("JP")).isEmpty()));

			File saved = dir.resolve("out.lut").toFile();
			Gui.click(Gui.button(frame, "Save as a File"));
			Gui.chooseFile(saved);
			Gui.waitFor("saved", saved::exists);
			// The table read from flash serialises to exactly the text first written, which means
			// the write and the read kept every field.
			assertEquals(SAVED, Files.readString(saved.toPath()));

			// a shorter table replaces the stored one whole
			Gui.run(() -> info.setLUT(PowerCalibrationLUT.parseFromSaveFile("VALID=TRUE\nNV VERSION=3\nCOUNTRY=JP\nTXGAIN_LUT\n[0] 7\nFREQ_LUT\n")));
			Gui.click(Gui.button(frame, "Write to Flash"));
			assertEquals("SUCCESS", Gui.answer("Message"));
			Gui.click(read);
			assertEquals("SUCCESS", Gui.answer("Message"));
			PowerCalibrationLUT shorter = Gui.onEdt(info::getLUT);
			// A size of 1 shows the flash copy lost entry [1] of the earlier two-entry write; a
			// size of 0 shows the empty frequency table was stored as empty.
			assertEquals(1, shorter.getTXGAINLUTSize());
			assertEquals(0, shorter.getFreqDeltaLUTSize());
		}
	}

	@Test
	void saveFileParsing() {
		// The input is lower-cased, so the parser must match keys and country without regard to
		// case, while `toString` writes them upper-case again, e.g. "country=jp" comes back as
		// "COUNTRY=JP".
		PowerCalibrationLUT lut = PowerCalibrationLUT.parseFromSaveFile(SAVED.toLowerCase());
		assertEquals(SAVED, lut.toString());
		// an empty frequency table ends the file with its header
		PowerCalibrationLUT empty = PowerCalibrationLUT.parseFromSaveFile("VALID=TRUE\nNV VERSION=1\nCOUNTRY=US\nTXGAIN_LUT\n[0] 7\nFREQ_LUT\n");
		assertNotNull(empty);
		assertEquals(0, empty.getFreqDeltaLUTSize());
		assertEquals(7, empty.tx_pwr_tbl_vals(0));
	}

	@Test
	void terminalOutputParsing() {
		// In terminal output the two tables follow "tx power cal:", each ended by a blank line:
		// first TX gain (one entry), then frequency (two entries). The echoed command, "OK" and
		// the prompt must not end up as entries, and "eu" is upper-cased.
		PowerCalibrationLUT lut = PowerCalibrationLUT.parseFromTerminalOutput(
				"nrf cal show\nvalid: false\nnv version: 2\ncountry: eu\ntx power cal:\n[0] 1500\n\n[0] 10\n[1] -5\n\nOK\n$nrc>>");
		assertFalse(lut.valid());
		assertEquals(2, lut.nv_version());
		assertEquals("EU", lut.country());
		assertEquals(1, lut.getTXGAINLUTSize());
		assertEquals(2, lut.getFreqDeltaLUTSize());
		// a reply that ends with the frequency table
		PowerCalibrationLUT last = PowerCalibrationLUT.parseFromTerminalOutput("valid: true\ntx power cal:\n[0] 1500\n\n[0] 10\n[1] -5\n");
		assertEquals(-5, last.freq_delta_tbl_vals(1));
	}
}
