/*
 * Runs the NORROTEC and GarnoRio windows against a module process that starts in its bootloader
 * state. The first test checks that Connect is refused with an error, uploads two files through
 * the RAM-mode uploader, then connects and disconnects. The second test only checks the refusal on
 * the modem frame.
 */
package _Library.GUI.NRC._General;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import NORROTEC.Main.NORROTEC_2;
import _Library.GUI._General.Modules.PathPanel;
import _Library.GUI._General.Serial.SerialPortComboBox;
import testutil.Gui;
import testutil.Module;

/**
 * Serial > Connect, Disconnect and Upload Firmware of the NRC frames, through NORROTEC and
 * GarnoRio as their mains build them.
 */
public class NrcFrameTest {

	@AfterEach
	void closeWindows() {
		Gui.disposeAll();
	}

	@Test
	void withoutFirmwareConnectAsksForAnUploadWhichThenRunsTheFirmware(@TempDir Path dir) throws Exception {
		NORROTEC_2.main(new String[0]);
		NORROTEC_2 frame = Gui.window(NORROTEC_2.class);
		JMenuItem disconnect = Gui.menuItem(frame, "Disconnect");
		// the module is plugged in after the program started
		try (Module module = new Module("boot", "firmware=lmac")) {
			Gui.connect(frame, module.port);
			assertEquals("Please upload the firmware binary first.", Gui.answer("ERROR"));
			// Connect staying enabled shows the refused connection left the window disconnected.
			assertTrue(Gui.menuItem(frame, "Connect").isEnabled());

			File boot = dir.resolve("boot.bin").toFile();
			File firmware = dir.resolve("firmware.bin").toFile();
			// The files hold only zeros; the test checks the upload steps, not the image content.
			Files.write(boot.toPath(), new byte[5000]);
			Files.write(firmware.toPath(), new byte[9000]);

			Gui.click(Gui.menuItem(frame, "Upload Firmware"));
			JDialog uploader = Gui.dialog("Firmware Uploader (RAM Mode)");
			SerialPortComboBox ports = Gui.find(uploader, SerialPortComboBox.class, b -> true);
			Gui.run(() -> ports.setSelectedItem(module.port));
			// setSelectedItem leaves a non-editable combo box unchanged when the item is not
			// listed, so this assert proves the module's port was offered.
			assertEquals(module.port, Gui.onEdt(ports::getSelectedSerialPort));
			Gui.run(() -> {
				java.util.List<PathPanel> paths = Gui.findAll(uploader, PathPanel.class, p -> true);
				// In component order, the first PathPanel takes the boot file and the second the
				// firmware file.
				paths.get(0).setSelectedPath(boot.getPath());
				paths.get(1).setSelectedPath(firmware.getPath());
			});
			Gui.click(Gui.button(uploader, "Upload Firmware"));
			Gui.answer("SUCCESS");
			// The module process starts with 02:00:00:00:00:01 as its first MAC, so this field
			// shows the uploader read it back from the module.
			assertTrue(!Gui.onEdt(() -> Gui.findAll(uploader, JTextField.class,
					f -> f.getText().equals("02:00:00:00:00:01")).isEmpty()), "WLAN0 MAC shown");
			Gui.run(() -> uploader.setVisible(false));

			// This second Connect is expected to succeed, which Disconnect turning enabled shows.
			Gui.connect(frame, module.port);
			Gui.waitFor("connected", disconnect::isEnabled);
			Gui.click(disconnect);
			Gui.waitFor("disconnected", () -> !disconnect.isEnabled());
		}
	}

	@Test
	void modemFrameWithoutFirmwareAsksForAnUpload() throws Exception {
		try (Module module = new Module("boot", "firmware=modem")) {
			GarnoRio.Main.GarnoRio_2.main(new String[0]);
			GarnoRio.Main.GarnoRio_2 frame = Gui.window(GarnoRio.Main.GarnoRio_2.class);
			Gui.connect(frame, module.port);
			assertEquals("Please upload the firmware binary first.", Gui.answer("ERROR"));
		}
	}
}
