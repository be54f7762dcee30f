/*
 * Tests a modem test tool against a `Module` set for 50 received packets and a noise level of -70.
 * `connect` starts the frame and waits for START to enable. Each test selects a mode (TX, RX or
 * NOISE) and a submode, presses START, then reads the TX or RX result table, or the bar levels for
 * noise. Continuous modes are ended through `stopAfter`, and the duty-length table is also checked
 * directly.
 */
package NORROTEC;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import NORROTEC.Main.NORROTEC_2;
import NORROTEC.PanelsTRX.ResultTablePanelRX;
import NORROTEC.PanelsTRX.ResultTablePanelTX;
import _Library.GUI.NRC.NoiseEstimator.CarrierSenseNoiseEstimator;
import _Library.Parameters.NRC.MaxDutyLengthTable;
import testutil.Gui;
import testutil.Module;

public class NorrotecTest {

	private Module module;
	private NORROTEC_2 frame;
	private AbstractButton start;

	@BeforeEach
	void connect() throws Exception {
		module = new Module("lmac", "rx=50", "noise=-70");
		NORROTEC_2.main(new String[0]);
		frame = Gui.window(NORROTEC_2.class);
		start = Gui.button(frame, "START");
		Gui.connect(frame, module.port);
		Gui.waitFor("connected", start::isEnabled);
	}

	@AfterEach
	void close() throws Exception {
		Gui.disposeAll();
		module.close();
	}

	private List<List<String>> txRows() {
		return Gui.rows(Gui.find(frame, ResultTablePanelTX.class, p -> true));
	}

	private List<List<String>> rxRows() {
		return Gui.rows(Gui.find(frame, ResultTablePanelRX.class, p -> true));
	}

	/**
	 * Waits for the run to start before timing it, so the full `millis` pass while it runs. It
	 * then aborts and waits for START to come back.
	 */
	private void stopAfter(long millis) {
		Gui.waitFor("running", () -> !start.isEnabled());
		Gui.sleep(millis);
		Gui.click(Gui.button(frame, "ABORT"));
		Gui.waitFor("stopped", start::isEnabled);
	}

	@Test
	void connectSetsUpCountriesChannelsAndMCS() {
		Gui.select(frame, "EU");
		Gui.select(frame, "US");
		// After switching to EU and back to US, a combo box must hold the US channel list: 14
		// entries starting at 902.5.
		assertTrue(Gui.onEdt(() -> !Gui.findAll(frame, javax.swing.JComboBox.class,
				b -> b.getItemCount() == 14 && String.valueOf(b.getItemAt(0)).contains("902.5")).isEmpty()), "channel table");
	}

	@Test
	void txFixedEndsAtThePacketCount() {
		Gui.select(frame, "TX");
		Gui.select(frame, "FIXED");
		// The TX run must stop by itself after 300 packets.
		Gui.run(() -> Gui.field(frame, "Count:").setText("300"));
		Gui.click(start);
		Gui.waitFor("TX row", () -> txRows().size() == 1);
		List<String> row = txRows().get(0);
		// The last column holds the status and the second-to-last the packet count.
		assertEquals("COMPLETE", row.get(row.size() - 1));
		assertTrue(row.contains("300"), row.toString());
	}

	@Test
	void txContinuousRunsUntilAbort() {
		Gui.select(frame, "TX");
		Gui.select(frame, "CONTINUOUS");
		Gui.click(start);
		stopAfter(1500);
		Gui.waitFor("TX row", () -> txRows().size() == 1);
		List<String> row = txRows().get(0);
		assertEquals("CONTINUOUS", row.get(row.size() - 1));
		// After about 1.5 s of continuous TX, the row's count must be above zero.
		assertTrue(Integer.parseInt(row.get(row.size() - 2)) > 0, row.toString());
	}

	@Test
	void singleToneHoldsUntilAbort() {
		Gui.select(frame, "TX");
		Gui.select(frame, "SINGLE TONE");
		Gui.click(start);
		stopAfter(500);
		// A single-tone run leaves no result row.
		assertEquals(0, txRows().size());
	}

	@Test
	void duty99AtMCS10OnA1MHzChannel() {
		// The table gives 479 for bandwidth 1 and MCS 10. The row below must contain the same
		// number, tying the tool's packet length to the table.
		assertEquals(479, MaxDutyLengthTable.getDutyMaximizingLength(1, 10));
		Gui.select(frame, "TX");
		Gui.select(frame, "DUTY99%");
		Gui.select(frame, 10);
		Gui.click(start);
		stopAfter(1000);
		Gui.waitFor("DUTY99% row", () -> txRows().size() == 1);
		List<String> row = txRows().get(0);
		assertEquals("DUTY99%", row.get(row.size() - 1));
		assertTrue(row.contains("479"), row.toString());
	}

	@Test
	void rxFixedEndsByAutoTimeoutWithTheResultRow() {
		Gui.select(frame, "RX");
		Gui.select(frame, "FIXED");
		Gui.run(() -> Gui.field(frame, "Count:").setText("50"));
		AbstractButton autoTimeout = Gui.button(frame, "Auto-Timeout (5s)");
		// `doClick` toggles the box, so it is clicked only when not already ticked.
		if (!autoTimeout.isSelected())
			Gui.run(autoTimeout::doClick);
		Gui.click(start);
		// Auto-timeout ends the run, so no ABORT is sent; up to 30000 ms are allowed.
		Gui.waitFor("RX row", () -> rxRows().size() == 1, 30000);
		List<String> row = rxRows().get(0);
		// the peer's 50 packets arrive, one of them with a bad CRC
		assertEquals("COMPLETE", row.get(16));
		// Columns 12 to 16 hold received count, error rate, two further values and the status.
		// With 49 of 50 packets good, the rate is 1 / 50 = 0.02.
		assertEquals("49", row.get(12));
		assertEquals(0.02, Double.parseDouble(row.get(13)), 1e-9);
		assertEquals("-50", row.get(14));
		assertEquals("20", row.get(15));
	}

	@Test
	void noiseDrawsTheCarrierSenseBars() {
		Gui.select(frame, "NOISE");
		Gui.select(frame, CarrierSenseNoiseEstimator.SINGLE_RUN);
		Gui.click(start);
		Gui.waitFor("running", () -> !start.isEnabled());
		Gui.waitFor("done", start::isEnabled, 60000);
		List<Integer> levels = Gui.barLevels(frame);
		assertFalse(levels.isEmpty());
		// Every bar drawn for the -70 noise setting must be above 50.
		assertTrue(levels.stream().allMatch(l -> l > 50), levels.toString());
	}
}
