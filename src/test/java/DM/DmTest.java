/*
 * GUI tests for DM_2 in LMAC mode against a testutil Module. They cover a TX run whose reports are
 * saved to CSV under a German locale, reloaded and replayed after a seek; an RX run with the
 * country, time-window and config-panel controls; a carrier-sense noise sweep in single and
 * continuous runs; and an invalid packet field that must leave START usable. startLMAC is the
 * shared setup, each test closes its module through try-with-resources, and windows are disposed
 * after each test.
 */
package DM;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import DM.Main.DM_2;
import DM.ReportMonitor.ReportMasterPanel;
import DM.ReportReplay.ReportLog;
import DM.ReportReplay.ReportReplayModule;
import _Library.GUI.NRC.NoiseEstimator.CarrierSenseNoiseEstimator;
import _Library.Serial.NRC.LMACReport;
import testutil.Gui;
import testutil.Module;

public class DmTest {

	@AfterEach
	void closeWindows() {
		Gui.disposeAll();
	}

	/** DM in LMAC mode, connected to the module. */
	static DM_2 startLMAC(Module module) {
		DM_2.main(new String[0]);
		// The mode selector frame appears first; pressing LMAC Mode leads to the DM_2 window.
		JFrame selector = Gui.window(JFrame.class, f -> "DM Mode Selection".equals(f.getTitle()));
		Gui.click(Gui.button(selector, "LMAC Mode"));
		DM_2 dm = Gui.window(DM_2.class);
		Gui.connect(dm, module.port);
		// The method reference lets the wait check START again on each try until the connection
		// enables it.
		Gui.waitFor("connected", Gui.button(dm, "START")::isEnabled);
		return dm;
	}

	@Test
	void txShowsTheReportsWhichSaveAndReplay(@TempDir Path dir) throws Exception {
		try (Module module = new Module("lmac")) {
			DM_2 dm = startLMAC(module);
			AbstractButton start = Gui.button(dm, "START");

			// Gui.select picks the TX mode, then the 0.5 entry, before START is pressed.
			Gui.select(dm, DM_2.TX);
			Gui.select(dm, 0.5);
			Gui.click(start);
			ReportMasterPanel reports = Gui.find(dm, ReportMasterPanel.class, p -> true);
			// At least three reports must arrive before ABORT, so a last report exists for the
			// checks below.
			Gui.waitFor("three reports", () -> reports.getReportLog().size() >= 3);
			Gui.click(Gui.button(dm, "ABORT"));
			Gui.waitFor("stopped", start::isEnabled);

			LMACReport last = reports.getReportLog().get(reports.getReportLog().size() - 1);
			assertTrue(last.getTXTryThroughput() > 0, "TX throughput");
			assertEquals(-50, last.getRSSI());
			// the stand-in's CFO on 902.5 MHz is -1.125 ppm
			assertTrue(last.getAverageCFO() < -1, "CFO " + last.getAverageCFO());
			// RSSI -50 must appear both in the last report and in some text field of the report
			// panel.
			assertTrue(Gui.onEdt(() -> !Gui.findAll(reports, JTextField.class, f -> f.getText().contains("-50")).isEmpty()));

			// saved under a locale with a decimal comma
			File csv = dir.resolve("dm.csv").toFile();
			Gui.withLocale(java.util.Locale.GERMANY, () -> {
				Gui.click(Gui.menuItem(dm, "Save Replay"));
				Gui.chooseFile(csv);
				Gui.waitFor("saved", () -> csv.length() > 0);
			});
			int saved = reports.getReportLog().size();
			List<String> lines = Files.readAllLines(csv.toPath());
			// The file must have one more line than there are reports.
			assertEquals(saved + 1, lines.size());
			ReportLog loaded = ReportLog.loadFromFile(csv);
			assertEquals(saved, loaded.size());
			// Reading back the file written under the decimal-comma locale must give the same CFO
			// within 0.01.
			assertEquals(last.getAverageCFO(), loaded.get(saved - 1).getAverageCFO(), 0.01);

			Gui.click(Gui.menuItem(dm, "Load Replay"));
			Gui.chooseFile(csv);
			ReportReplayModule replay = Gui.window(ReportReplayModule.class);
			ReportMasterPanel replayed = Gui.find(replay, ReportMasterPanel.class, p -> true);
			// The play button and progress bar are found by their simple class names, since their
			// classes are not imported here.
			AbstractButton play = Gui.find(replay, AbstractButton.class, b -> b.getClass().getSimpleName().equals("PlayButton"));
			// a seek before the first play applies the reports up to the clicked point
			javax.swing.JPanel bar = Gui.find(replay, javax.swing.JPanel.class, p -> p.getClass().getSimpleName().equals("ReportReplayProgressBarPanel"));
			// Presses at the bar's right edge, width minus 1, before any play; with 10 saved
			// reports, 9 are applied at once, and play then shows the last one.
			Gui.run(() -> bar.dispatchEvent(new java.awt.event.MouseEvent(bar, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0, bar.getWidth() - 1, 5, 1, false)));
			assertEquals(saved - 1, replayed.getReportLog().size());
			Gui.click(play);
			// every report is shown, the last one too
			Gui.waitFor("replayed", () -> replayed.getReportLog().size() == saved);
			// The play button becomes enabled again once playback reaches the end.
			Gui.waitFor("played to the end", play::isEnabled);

			Gui.click(Gui.menuItem(dm, "Disconnect"));
			// After Disconnect, START must be disabled.
			Gui.waitFor("disconnected", () -> !start.isEnabled());
		}
	}

	@Test
	void rxShowsThePeersPacketsAndTheViewControlsWork() throws Exception {
		try (Module module = new Module("lmac", "rx=400")) {
			DM_2 dm = startLMAC(module);
			AbstractButton start = Gui.button(dm, "START");
			ReportMasterPanel reports = Gui.find(dm, ReportMasterPanel.class, p -> true);

			// the country choice brings that country's channels from the module
			Gui.select(dm, "EU");
			// After EU is chosen, some combo box must have a first item starting with 863.5.
			Gui.waitFor("EU channels", () -> !Gui.findAll(dm, javax.swing.JComboBox.class,
					b -> b.getItemCount() > 0 && String.valueOf(b.getItemAt(0)).startsWith("863.5")).isEmpty());
			Gui.select(dm, 60);
			// Choosing 60 must set a time window of 60000 milliseconds, that is 60 seconds.
			assertEquals(60000, reports.getTimeWindowInMillis());
			AbstractButton showHide = Gui.button(dm, "Show/Hide Config");
			java.awt.Component config = Gui.find(dm, DM.Configurations.ConfigurationPanel.class, p -> true);
			// Two clicks must first hide and then show the configuration panel again.
			Gui.run(showHide::doClick);
			assertFalse(Gui.onEdt(config::isShowing));
			Gui.run(showHide::doClick);
			assertTrue(Gui.onEdt(config::isShowing));

			Gui.select(dm, DM_2.RX);
			Gui.select(dm, 0.5);
			Gui.click(start);
			Gui.waitFor("RX throughput reported", () -> {
				ReportLog log = reports.getReportLog();
				for (int i = 0; i < log.size(); i++)
					if (log.get(i).getRXThroughput() > 0) return true;
				return false;
			});
			Gui.click(Gui.button(dm, "ABORT"));
			Gui.waitFor("stopped", start::isEnabled);
		}
	}

	@Test
	void noiseMeasuresTheCarrierSenseOfEachChannel() throws Exception {
		try (Module module = new Module("lmac", "noise=-70")) {
			DM_2 dm = startLMAC(module);
			AbstractButton start = Gui.button(dm, "START");
			Gui.select(dm, DM_2.NOISE);
			Gui.select(dm, CarrierSenseNoiseEstimator.SINGLE_RUN);
			Gui.click(start);
			Gui.waitFor("started", () -> !start.isEnabled());
			// START is disabled while the single run sweeps and enabled again when it ends, within
			// 60 seconds.
			Gui.waitFor("sweep done", start::isEnabled, 60000);
			List<Integer> levels = Gui.barLevels(dm);
			assertFalse(levels.isEmpty());
			// With the module created with noise=-70, every bar level must be above 50.
			assertTrue(levels.stream().allMatch(l -> l > 50), levels.toString());

			// a continuous run with no channel ticked ends at once
			CarrierSenseNoiseEstimator estimator = Gui.find(dm, CarrierSenseNoiseEstimator.class, p -> true);
			// Unticks every channel checkbox, so the continuous run has no channel to measure.
			Gui.run(() -> Gui.findAll(estimator, javax.swing.JCheckBox.class, c -> true).forEach(c -> c.setSelected(false)));
			Gui.select(dm, CarrierSenseNoiseEstimator.CONTINUOUS);
			Gui.click(start);
			Gui.waitFor("ended", start::isEnabled);
		}
	}

	@Test
	void aBadPacketFieldLeavesStartUsable() throws Exception {
		try (Module module = new Module("lmac")) {
			DM_2 dm = startLMAC(module);
			AbstractButton start = Gui.button(dm, "START");
			Gui.select(dm, DM_2.TX);
			// The length field is picked as the editable, enabled field whose text is only digits.
			JTextField length = Gui.find(dm, JTextField.class, f -> f.isEditable() && f.isEnabled() && f.getText().matches("\\d+"));
			Gui.run(() -> length.setText("x"));
			Gui.click(start);
			// Non-numeric text must raise an Invalid Format dialog, answered here, after which
			// START is enabled and ABORT disabled.
			Gui.answer("Invalid Format");
			Gui.waitFor("START usable again", start::isEnabled);
			assertFalse(Gui.button(dm, "ABORT").isEnabled());
		}
	}
}
