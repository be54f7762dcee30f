/*
 * Tests the BrireNix_2 system-configuration update against a testutil Module created with "boot",
 * and the SysConfig parser on a hand-built byte image. The GUI test writes a zero-filled boot
 * file, sets hardware version 7 and the first MAC address, presses Run and checks the summary
 * text. The parser test places values at fixed offsets and checks how SysConfig formats them.
 */
package BrireNix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import BrireNix.Main.BrireNix_2;
import BrireNix.Panels.MACAddressPanel;
import BrireNix.Panels.SysConfig;
import _Library.GUI._General.Serial.SerialPortComboBox;
import testutil.Gui;
import testutil.Module;

public class BrireNixTest {

	@AfterEach
	void closeWindows() {
		Gui.disposeAll();
	}

	@Test
	void sysConfigUpdateShowsTheWrittenValues(@TempDir Path dir) throws Exception {
		File boot = dir.resolve("boot.bin").toFile();
		// A 6000-byte file of zero bytes is used as the boot image.
		Files.write(boot.toPath(), new byte[6000]);
		BrireNix_2.main(new String[0]);
		BrireNix_2 frame = Gui.window(BrireNix_2.class);
		try (Module module = new Module("boot")) {
			SerialPortComboBox ports = Gui.find(frame, SerialPortComboBox.class, b -> true);
			Gui.click(Gui.button(frame, "Refresh"));
			// Refresh re-reads the port list, so selecting the module's port is retried until it
			// is present and actually selected.
			Gui.waitFor("port listed", () -> { ports.setSelectedItem(module.port); return module.port.equals(ports.getSelectedItem()); });

			Gui.run(() -> {
				Gui.find(frame, DranoRo.Panels.PathPanel.class, p -> true).setText(boot.getPath());
				AbstractButton update = Gui.button(frame, "Update");
				update.doClick();
				// The first text field in the Update button's container receives hardware version
				// 7.
				Gui.find(update.getParent(), JTextField.class, f -> true).setText("7");
			});
			MACAddressPanel mac0 = Gui.find(frame, MACAddressPanel.class, p -> true);
			Gui.run(() -> {
				Gui.find(mac0, javax.swing.JCheckBox.class, c -> true).doClick();
				// After the checkbox is ticked, only editable fields are searched, and the first
				// of them gets the MAC address.
				Gui.findAll(mac0, JTextField.class, f -> f.isEditable()).get(0).setText("12:34:56:78:9A:BC");
			});
			Gui.click(Gui.button(frame, "Run"));
			List<JTextArea> areas = Gui.onEdt(() -> Gui.findAll(frame, JTextArea.class, a -> true));
			// The second text area holds the summary, waited for up to 30 seconds.
			Gui.waitFor("summary", () -> areas.get(1).getText().contains("HW Version"), 30000);
			String summary = Gui.onEdt(areas.get(1)::getText);
			assertTrue(summary.contains("HW Version: 7"), summary);
			// The summary prints MAC bytes as lowercase hex, space-separated inside brackets.
			assertTrue(summary.contains("MAC Addr0: [12 34 56 78 9a bc]"), summary);
			assertTrue(Gui.onEdt(areas.get(0)::getText).startsWith("4e 52 43 53"));
		}
	}

	@Test
	void sysConfigParsing() {
		// Bytes 16 and 21 are the first and last MAC bytes, 28 is Cal Use, and 30 and 31 hold the
		// hardware version low byte first: 0x34 then 0x12 give 0x1234, which is 4660.
		byte[] image = new byte[40];
		image[16] = 0x12;
		image[21] = (byte) 0xbc;
		image[28] = 1;
		image[30] = 0x34;
		image[31] = 0x12;
		SysConfig config = new SysConfig(image);
		assertEquals("12:00:00:00:00:BC", config.getMACAddress0());
		assertTrue(config.toString().contains("HW Version: 4660"), config.toString());
		assertTrue(config.toString().contains("Cal Use: 1"));
	}
}
