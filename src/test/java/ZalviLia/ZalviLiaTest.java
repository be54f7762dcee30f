/*
 * Runs the noise-floor estimator window against a module process started by Module. start connects
 * the window to the module's port, and sweep sets country, algorithm, busy percentage and single
 * mode, runs one sweep and reads back the result table. Further tests run continuous mode until
 * ABORT, reconnect after the firmware stops answering, and feed the report parser byte by byte.
 */
package ZalviLia;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import ZalviLia.Main.CCANoiseFloorEstimator;
import ZalviLia.Main.LMACReport;
import ZalviLia.Main.LMACReportHandler;
import ZalviLia.Main.TablePanel;
import testutil.Gui;
import testutil.Module;

public class ZalviLiaTest {

	@AfterEach
	void closeWindows() {
		Gui.disposeAll();
	}

	/**
	 * Gui.connect only queues its clicks, so START turning enabled is what shows the connection
	 * has finished before a test clicks it.
	 */
	private static CCANoiseFloorEstimator start(Module module) {
		CCANoiseFloorEstimator.main(new String[0]);
		CCANoiseFloorEstimator frame = Gui.window(CCANoiseFloorEstimator.class);
		AbstractButton start = Gui.button(frame, "START");
		Gui.connect(frame, module.port);
		Gui.waitFor("connected", start::isEnabled);
		return frame;
	}

	/**
	 * Sweeps once and returns the level found on each 1 MHz channel. The report period outlasts
	 * the threshold writes, so the second report after them is measured at the new threshold.
	 */
	private static List<List<String>> sweep(CCANoiseFloorEstimator frame, String algorithm, int busyPercent) {
		AbstractButton start = Gui.button(frame, "START");
		// the stand-in has four 1 MHz channels in JP
		Gui.select(frame, "JP");
		Gui.select(frame, algorithm);
		// busyPercent is boxed to an Integer, so select only matches a combo box holding an equal
		// Integer item, not the text "10".
		Gui.select(frame, busyPercent);
		Gui.select(frame, "SINGLE");
		Gui.click(start);
		// Gui.click runs later on the event thread, so START may still be enabled just after it.
		// Waiting for it to turn off first keeps the next wait from passing before the sweep has
		// begun.
		Gui.waitFor("running", () -> !start.isEnabled());
		// A sweep can take far longer than the default 20 s, so this wait allows two minutes.
		Gui.waitFor("sweep done", start::isEnabled, 120000);
		return Gui.rows(Gui.find(frame, TablePanel.class, p -> true));
	}

	@Test
	void binarySearchFindsTheNoiseFloorOfEachChannel() throws Exception {
		try (Module module = new Module("lmac", "report=1.2", "noise=-90", "noise.917.5=-80")) {
			List<List<String>> rows = sweep(start(module), "BINARY", 10);
			assertEquals(4, rows.size());
			// Column 0 holds the channel frequency and column 1 the level found. With a 10 %
			// threshold the level equals each channel's noise setting: -80 on 917.5 and -90
			// elsewhere.
			for (List<String> row : rows)
				assertEquals(row.get(0).equals("917.5") ? "-80" : "-90", row.get(1), row.toString());
		}
	}

	@Test
	void linearSearchWithAHigherBusyThreshold() throws Exception {
		// the stand-in is 10 % busy at the noise level and 10 % more for each dB below it
		try (Module module = new Module("lmac", "report=1.2", "noise=-72", "noise.916.5=-71")) {
			List<List<String>> rows = sweep(start(module), "LINEAR", 30);
			// A 30 % threshold is 2 dB below the noise, since 10 + 10 × 2 = 30: -71 on 916.5 gives
			// -73, and -72 on the others gives -74.
			for (List<String> row : rows)
				assertEquals(row.get(0).equals("916.5") ? "-73" : "-74", row.get(1), row.toString());
		}
	}

	@Test
	void continuousUntilAbort() throws Exception {
		try (Module module = new Module("lmac", "report=1.2")) {
			CCANoiseFloorEstimator frame = start(module);
			AbstractButton start = Gui.button(frame, "START");
			Gui.select(frame, "CONTINUOUS");
			Gui.click(start);
			Gui.waitFor("running", () -> !start.isEnabled());
			Gui.sleep(1000);
			Gui.click(Gui.button(frame, "ABORT"));
			Gui.waitFor("stopped", start::isEnabled);
		}
	}

	@Test
	void anUnresponsiveFirmwareLeavesStartUsableAfterReconnecting() throws Exception {
		CCANoiseFloorEstimator frame;
		// The module process ends when this block closes, so the window stays connected to a port
		// where nothing answers.
		try (Module module = new Module("lmac")) {
			frame = start(module);
		}
		AbstractButton start = Gui.button(frame, "START");
		Gui.click(start);
		assertEquals("Firmware is unresponsive.", Gui.answer("Error"));
		// Module adds a running counter to each port name, so this second module listens under a
		// new name and the window must connect to it.
		try (Module module = new Module("lmac")) {
			Gui.connect(frame, module.port);
			Gui.waitFor("START usable", start::isEnabled);
		}
	}

	private static String report(int rx, int lines) {
		String[] all = { "1. RX: " + rx + " Kbps TX: 0 Kbps(0 Kbps) CPU: 512K Idle/sec", "2. CS: 0 (total) | 0 (1M corr) | 0 (2M corr) | 0 (SAT)",
				"3. SYNC (0 %): 0 (done) | 0 (miss) | 0 (timeout)", "4. SIG (0 %): 0 (ok) | 0 (err) |", "5. MAC CRC (0 %): 0 (ok) | 0 (err) | 0 (delimeter error)",
				"6. NDP BA Error: 0 | 0 us (MAX)", "7. SNR(1Mhz): 0 (pri) | 0 (sec)", "8. RSSI: -50", "9. Avg CFO (Last 10): 0.00 ppm",
				"10. CCA: " + 10 * rx + " %(1M) | 15 %(2M pri) | 7 %(2m sec)", "11. Noise (RSSI-SNR): -95", "12. TX Idle Time: 0 us | 0 ea" };
		return String.join("\n", java.util.Arrays.copyOf(all, lines)) + "\n";
	}

	@Test
	void aCutOffReportIsDroppedAndTheNextOneRead() {
		LMACReportHandler handler = new LMACReportHandler();
		for (byte b : (report(1, 11) + report(2, 12)).getBytes())
			handler.feed(b);
		LMACReport report = handler.fetchLMACReport();
		assertEquals(2, report.rx);
		assertEquals(20, report.cca_1m);
	}
}
