/*
 * Drives the flashing tool against a `Module`. `files` writes three images to the temp dir before
 * each test: zero-filled boot and XIP boot images and a 70000-byte XIP firmware. `start` launches
 * the frame and selects the module's port, and `setPaths` puts the images into the three
 * `PathPanel`s by position. `flash` presses START and waits for the run to end with "Complete".
 * `clean` disposes windows and deletes the config and baudrate files the tests create, so no test
 * starts with another test's settings.
 */
package DranoRo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Random;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import DranoRo.Main.DranoRo_2;
import DranoRo.Panels.MACAddressPanel;
import DranoRo.Panels.PathPanel;
import DranoRo.Panels.ProgressPanel;
import _Library.GUI._General.Serial.SerialPortComboBox;
import testutil.Gui;
import testutil.Module;

public class DranoRoTest {

	/**
	 * Both files are relative to the working directory. The tool creates `CONFIG` on "Save as
	 * Default", and a test writes `BAUDRATE` before `start`.
	 */
	private static final File CONFIG = new File("_DranoRo.cfg");
	private static final File BAUDRATE = new File("baudrate.txt");

	@TempDir
	Path dir;
	private File boot, xipBoot, xipFirmware;

	@BeforeEach
	void files() throws Exception {
		boot = dir.resolve("boot.bin").toFile();
		xipBoot = dir.resolve("xip_boot.bin").toFile();
		xipFirmware = dir.resolve("xip_firmware.bin").toFile();
		// The random bytes come from a fixed seed of 7, so the firmware is non-uniform but
		// identical on every run.
		byte[] firmware = new byte[70000];
		new Random(7).nextBytes(firmware);
		Files.write(boot.toPath(), new byte[6000]);
		Files.write(xipBoot.toPath(), new byte[5000]);
		Files.write(xipFirmware.toPath(), firmware);
	}

	@AfterEach
	void clean() {
		Gui.disposeAll();
		CONFIG.delete();
		BAUDRATE.delete();
	}

	/**
	 * `main` can throw a checked exception; wrapping it lets tests call this helper without
	 * handling it. The port is only selected here, with no separate connect step.
	 */
	private DranoRo_2 start(Module module) {
		DranoRo_2 frame;
		try {
			DranoRo_2.main(new String[0]);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		frame = Gui.window(DranoRo_2.class);
		SerialPortComboBox ports = Gui.find(frame, SerialPortComboBox.class, b -> true);
		Gui.run(() -> ports.setSelectedItem(module.port));
		return frame;
	}

	private static List<PathPanel> paths(DranoRo_2 frame) {
		return Gui.onEdt(() -> Gui.findAll(frame, PathPanel.class, p -> true));
	}

	private void setPaths(DranoRo_2 frame) {
		Gui.run(() -> {
			// The panels are taken in component order: index 0 is the boot image, 1 the XIP boot
			// image, 2 the XIP firmware.
			paths(frame).get(0).setText(boot.getPath());
			paths(frame).get(1).setText(xipBoot.getPath());
			paths(frame).get(2).setText(xipFirmware.getPath());
		});
	}

	private static String progress(DranoRo_2 frame) {
		// Reads the progress panel's field named "text", i.e. its status string rather than a
		// visible label.
		return (String) Gui.get(Gui.find(frame, ProgressPanel.class, p -> true), "text");
	}

	private static String readMAC(MACAddressPanel panel) {
		// In a MAC panel, the editable field holds the address to write and the non-editable one
		// shows the address read back.
		return Gui.onEdt(() -> Gui.findAll(panel, JTextField.class, f -> !f.isEditable()).get(0).getText());
	}

	private static void flash(DranoRo_2 frame) {
		AbstractButton start = Gui.button(frame, "START");
		Gui.click(start);
		// START is first seen disabled, so the next wait cannot pass before the run has begun.
		// That second wait allows up to 60000 ms.
		Gui.waitFor("running", () -> !start.isEnabled());
		Gui.waitFor("flashed", () -> start.isEnabled(), 60000);
		assertEquals("Complete", progress(frame));
	}

	@Test
	void flashesTheXIPFirmwareAndWritesTheMAC() throws Exception {
		try (Module module = new Module("boot")) {
			DranoRo_2 frame = start(module);
			setPaths(frame);
			List<MACAddressPanel> macs = Gui.onEdt(() -> Gui.findAll(frame, MACAddressPanel.class, p -> true));
			Gui.run(() -> {
				// Ticking the first MAC panel's box and entering an address asks the tool to write
				// it. The second panel is left unticked, so it only shows the module's own
				// address, "02:00:00:00:00:02".
				Gui.find(macs.get(0), javax.swing.JCheckBox.class, c -> true).doClick();
				Gui.findAll(macs.get(0), JTextField.class, f -> f.isEditable()).get(0).setText("12:34:56:78:9A:BC");
				// the XIP bootloader is left as it is
				Gui.find(paths(frame).get(1), javax.swing.JCheckBox.class, c -> true).doClick();
			});
			flash(frame);
			assertEquals("12:34:56:78:9A:BC", readMAC(macs.get(0)));
			assertEquals("02:00:00:00:00:02", readMAC(macs.get(1)));
			// an unticked XIP path stays disabled after the run
			assertFalse(Gui.find(paths(frame).get(1), JComboBox.class, b -> true).isEnabled());
			assertTrue(Gui.find(paths(frame).get(2), JComboBox.class, b -> true).isEnabled());

			Gui.click(Gui.menuItem(frame, "Save as Default"));
			Gui.waitFor("config saved", CONFIG::exists);
			// Restarting on the same module checks that the saved config brings back which paths
			// are ticked and the firmware path text.
			Gui.disposeAll();
			DranoRo_2 again = start(module);
			assertFalse(Gui.onEdt(() -> paths(again).get(1).isSelected()));
			assertTrue(Gui.onEdt(() -> paths(again).get(2).isSelected()));
			assertEquals(xipFirmware.getPath(), Gui.onEdt(() -> paths(again).get(2).getText(false)));
		}
	}

	@Test
	void acceleratedFlashWithAnotherBaudrate() throws Exception {
		// The baudrate file is written before `start`, so it is present when the tool opens. The
		// test only requires the flash to still reach "Complete".
		Files.writeString(BAUDRATE.toPath(), "921600\n");
		try (Module module = new Module("boot")) {
			DranoRo_2 frame = start(module);
			setPaths(frame);
			flash(frame);
		}
	}

	@Test
	void abortStopsTheFlash() throws Exception {
		try (Module module = new Module("boot")) {
			DranoRo_2 frame = start(module);
			setPaths(frame);
			Gui.click(Gui.button(frame, "START"));
			// ABORT is pressed at once, without waiting for START to grey out. The WARNING dialog
			// must be answered, and START must end up enabled again.
			Gui.click(Gui.button(frame, "ABORT"));
			assertEquals("The requested procedure was aborted.", Gui.answer("WARNING"));
			assertTrue(Gui.button(frame, "START").isEnabled());
		}
	}

	@Test
	void windowMenuAndInstructionTabs() throws Exception {
		try (Module module = new Module("boot")) {
			DranoRo_2 frame = start(module);
			Gui.click(Gui.menuItem(frame, "Always on Top"));
			Gui.waitFor("on top", frame::isAlwaysOnTop);
			JTabbedPane tabs = Gui.find(frame, JTabbedPane.class, t -> true);
			// The instruction tabs must appear in this order, with these titles.
			assertEquals("NRC7292 DIP Switch Configuration", tabs.getTitleAt(0));
			assertEquals("NRC739X Jumper Configuration", tabs.getTitleAt(1));
		}
	}
}
