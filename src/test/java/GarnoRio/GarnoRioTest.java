/*
 * Tests the modem test tool against a `Module` set for 100 packets received, a noise level of -80
 * and -75 at 903.5. `connect` starts the frame and waits for START to enable. It then registers a
 * write observer that adds each byte sent to the port to `sent`, so tests can look for exact
 * command text. TX and RX tests wait for a single result row. The noise test reads the histogram's
 * private levels.
 */
package GarnoRio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import GarnoRio.Main.GarnoRio_2;
import GarnoRio.NoiseEstimator.HistogramPanel;
import GarnoRio.NoiseEstimator.NoiseEstimatorPanel;
import GarnoRio.TRX.ResultTablePanelRX;
import GarnoRio.TRX.ResultTablePanelTX;
import testutil.Gui;
import testutil.Module;

public class GarnoRioTest {

	private Module module;
	private GarnoRio_2 frame;
	private AbstractButton start;
	/**
	 * Filled from the serial write observer rather than the test thread, one char per byte
	 * written.
	 */
	private final StringBuffer sent = new StringBuffer();

	@BeforeEach
	void connect() throws Exception {
		module = new Module("modem", "rx=100", "noise=-80", "noise.903.5=-75");
		GarnoRio_2.main(new String[0]);
		frame = Gui.window(GarnoRio_2.class);
		start = Gui.button(frame, "START");
		Gui.connect(frame, module.port);
		Gui.waitFor("connected", start::isEnabled);
		// Registered after the connection is up, so bytes sent while connecting are not in `sent`;
		// only commands from later runs are.
		frame.getNRCModemTestModule().registerSerialWriteObserver(b -> sent.append((char) b));
	}

	@AfterEach
	void close() throws Exception {
		Gui.disposeAll();
		module.close();
	}

	private List<String> onlyRow(Class<? extends java.awt.Container> table) {
		// Allows up to 30000 ms for exactly one row, then returns its cells as strings.
		Gui.waitFor("result row", () -> Gui.rows(Gui.find(frame, table, p -> true)).size() == 1, 30000);
		return Gui.rows(Gui.find(frame, table, p -> true)).get(0);
	}

	@Test
	void txTestSendsThePacketCount() {
		Gui.select(frame, "TX");
		Gui.click(start);
		List<String> row = onlyRow(ResultTablePanelTX.class);
		// Column 10 holds the packet count and column 11 the status; the whole row is the failure
		// message.
		assertEquals("100", row.get(10), row.toString());
		assertEquals("Complete", row.get(11));
		// the default TRX 1M mode receives at 2 MHz around the 1 MHz channel
		assertTrue(sent.toString().contains("modem freq_bw_prim 916.0 2m 1m 0"), sent.toString());
	}

	@Test
	void advancedTRX1MModeChangesTheBandwidthsSent() {
		Gui.run(() -> Gui.menuItem(frame, "OP1M TX1M").doClick());
		Gui.select(frame, "TX");
		// sent with a point under a locale with a decimal comma too
		Gui.withLocale(java.util.Locale.GERMANY, () -> {
			Gui.click(start);
			onlyRow(ResultTablePanelTX.class);
		});
		// After "OP1M TX1M" the command carries 915.5 and "1m 1m 1", where the default mode sends
		// 916.0 and "2m 1m 0".
		assertTrue(sent.toString().contains("modem freq_bw_prim 915.5 1m 1m 1"), sent.toString());
	}

	@Test
	void rxTestEndsByAutoTimeout() {
		Gui.select(frame, "RX");
		Gui.click(start);
		List<String> row = onlyRow(ResultTablePanelRX.class);
		// The row must contain 98, a "Complete" status and some value beginning with 0.02. Cells
		// are found by value, not by column.
		assertTrue(row.contains("98"), row.toString());
		assertTrue(row.contains("Complete"), row.toString());
		assertTrue(row.stream().anyMatch(v -> v.startsWith("0.02")), row.toString());
	}

	@Test
	void noiseSearchesTheLevelOfEachFrequency() throws Exception {
		NoiseEstimatorPanel noise = Gui.find(frame, NoiseEstimatorPanel.class, p -> true);
		Gui.run(() -> {
			List<javax.swing.JTextField> fields = Gui.findAll(noise, javax.swing.JTextField.class, f -> true);
			// Fields by position: start and end frequency, then a dwell time of 0 (confirmed by
			// the "DWELL TIME = 0 ms" label after "Set"), then 50.
			fields.get(0).setText("902.5");
			fields.get(1).setText("904.5");
			fields.get(2).setText("0");
			fields.get(3).setText("50");
		});
		Gui.click(Gui.button(noise, "Set"));
		Gui.waitFor("parameters set", () -> Gui.onEdt(() -> !Gui.findAll(noise, JLabel.class,
				l -> String.valueOf(l.getText()).contains("DWELL TIME = 0 ms")).isEmpty()));
		Gui.select(frame, "NOISE");
		Gui.click(start);
		Gui.waitFor("running", () -> !start.isEnabled());
		Gui.waitFor("done", start::isEnabled, 60000);
		// `levels` is private to `HistogramPanel`, so it is read by reflection.
		java.lang.reflect.Field levels = HistogramPanel.class.getDeclaredField("levels");
		levels.setAccessible(true);
		// The sweep from 902.5 to 904.5 gives three levels. With the module at -80 and -75 at
		// 903.5, each is 3 dB lower: -83, -78, -83.
		HistogramPanel histogram = Gui.find(noise, HistogramPanel.class, p -> true);
		// the lowest level under 50 % busy lies 3 dB under the noise
		assertEquals(List.of(-83, -78, -83), Gui.onEdt(() -> levels.get(histogram)));
	}
}
