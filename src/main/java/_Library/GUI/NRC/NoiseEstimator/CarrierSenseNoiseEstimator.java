/*
 * Measures noise on selected 1 MHz channels by having the NRC count carrier sense events over a
 * sampling period, one channel at a time, and shows each result as a histogram bar.
 * update1MHzChannels builds one bar and one checkbox column per channel and has to run before
 * start, which reads only the groups it built. start fixes the mode, period and selection on the
 * calling thread. A worker thread then steps through the channels, posting each bar update to the
 * Swing event thread, until one pass ends or the running flag is cleared. When the worker ends,
 * the monitor is told on the event thread.
 */
package _Library.GUI.NRC.NoiseEstimator;

import _Library.GUI.GUIFuncs;
import _Library.Parameters.NRC.Channel;
import _Library.Serial.NRC.NRC;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class CarrierSenseNoiseEstimator extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Notified on the event thread when a run ends, whether it finished normally or after an
	 * error.
	 */
	private final CarrierSenseNoiseEstimatorMonitor monitor;
	/**
	 * Written by callers and read by the worker thread, so both accessors are synchronized.
	 */
	private boolean running;
	private JPanel operationPanel = new JPanel();
	private JPanel histogramPanel = new JPanel();
	private JPanel controlPanel = new JPanel();

	private JLabel modeLabel = new JLabel("Mode:");
	private JComboBox<String> modeComboBox = new JComboBox<>();
	
	private JLabel samplingPeriodLabel = new JLabel("Sampling Period:");
	/**
	 * Steps of 100 ms from 100 to 2000 ms; the value label starts at 500 ms to match the initial
	 * value 5.
	 */
	private JSlider samplingPeriodSlider = new JSlider(1, 20, 5);
	private JLabel samplingPeriodValueLabel = new JLabel("500 ms");

	private List<HistogramBarGroup<Channel>> histogramBarGroups = new ArrayList<>();
	
	/**
	 * start compares the selected mode with CONTINUOUS to decide whether to loop.
	 */
	public static String CONTINUOUS = "CONTINUOUS";
	public static String SINGLE_RUN = "SINGLE RUN";
	
	private final NRC nrc;
	
	public CarrierSenseNoiseEstimator(CarrierSenseNoiseEstimatorMonitor monitor, NRC nrc) {
		this.monitor = monitor;
		this.nrc = nrc;
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createTitledBorder(null, "d(Carrier Sense Count)/(Sampling Period in ms)", TitledBorder.CENTER, TitledBorder.TOP, new Font("COURIER NEW", Font.BOLD, 20), Color.ORANGE));
		setBackground(Color.BLACK);
		operationPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		operationPanel.setBackground(Color.BLACK);
		histogramPanel.setBackground(Color.BLACK);
		controlPanel.setBackground(Color.BLACK);
		
		operationPanel.setBackground(Color.DARK_GRAY);
		
		modeLabel.setForeground(Color.ORANGE);
		modeComboBox.addItem(CONTINUOUS);
		modeComboBox.addItem(SINGLE_RUN);
		samplingPeriodSlider.setBackground(Color.DARK_GRAY);
		samplingPeriodLabel.setForeground(Color.ORANGE);
		samplingPeriodValueLabel.setForeground(Color.WHITE);

		operationPanel.add(modeLabel);
		operationPanel.add(modeComboBox);
		operationPanel.add(samplingPeriodLabel);
		operationPanel.add(samplingPeriodSlider);
		operationPanel.add(samplingPeriodValueLabel);

		samplingPeriodSlider.addChangeListener(event -> {
			// Keeps the label in milliseconds, the same scale getSamplingPeriod returns.
			samplingPeriodValueLabel.setText(String.format("%d ms", 100*samplingPeriodSlider.getValue()));
			repaint();
		});
	}
	
	public synchronized void setRunning(boolean value) {
		this.running = value;
	}
	private synchronized boolean isRunning() {
		return this.running;
	}
	/**
	 * The worker uses the nrc argument, while resetControls reads the field set in the
	 * constructor.
	 */
	public void start(NRC nrc) {
		// Values read here stay fixed for the whole run; later changes to the slider, combo box or
		// checkboxes do not affect it.
		boolean loopForever = getMode().equals(CONTINUOUS);
		int samplingPeriod = getSamplingPeriod();
		// Both lists are filtered by the same isSelected checks in the same order, so index i
		// pairs a bar with its channel.
		List<HistogramBarGroup<Channel>> barGroups = getSelectedHistogramBarGroups();
		List<Channel> channels = getSelectedChannels();
		setRunning(true);
		resetControls();
		new Thread(() -> {
			// Before the first measurement, bars are cleared to -1 (no reading) on the event
			// thread.
			SwingUtilities.invokeLater(() -> reset());
			int n = channels.size();
			System.out.println(n);
			try {
				loop:
				do {
					for (int i = 0; i < n; i++) {
						// The flag is checked before each channel, so a stop takes effect once the
						// current measurement returns.
						if (isRunning() == false) {
							break loop;
						}
						final HistogramBarGroup<Channel> activeBarGroup = barGroups.get(i);
						final Channel channel = channels.get(i);
						nrc.setChannelByIndex(channel.index);
						final int csCount = nrc.measureCarrierSenseCount(samplingPeriod);
						// Scales the count to events per 100 ms; with a 500 ms period, 40 events
						// give 40*0.2 = 8. Levels above the bar's 100 slots are capped by
						// setLevel.
						final double multiplier = 100.0d/samplingPeriod;
						// Moves the magenta highlight to the column just measured, so one column
						// shows as active.
						SwingUtilities.invokeLater(() -> {
							activeBarGroup.setLevel((int)(csCount*multiplier));
							for (HistogramBarGroup<Channel> bar : barGroups) {
								bar.indicateSelected(false);
							}
							activeBarGroup.indicateSelected(true);
							repaint();
						});
					}
				}
				// With no channel selected there is nothing to repeat, so even a continuous run ends.
				while (loopForever && n > 0);
			}
			catch (Exception e) {
				// Any exception ends the loop with a dialog; the cleanup below still runs.
				GUIFuncs.popUpErrorDialog(this, "ERROR", "Noise estimator encountered an error during operation.");
			}
			SwingUtilities.invokeLater(() -> {
				for (HistogramBarGroup<Channel> bar : barGroups) {
					bar.indicateSelected(false);
				}
				repaint();
			});
			// The flag is cleared before the callback is posted, so the monitor sees the estimator
			// as stopped.
			setRunning(false);
			SwingUtilities.invokeLater(() -> monitor.onCarrierSenseNoiseEstimationDone());
		}).start();
	}
	public String getMode() {
		return GUIFuncs.getSelectedElement(modeComboBox);
	}
	/**
	 * Rebuilds every column and drops the old groups and levels; adding the three panels again
	 * replaces whatever was in each BorderLayout region.
	 */
	public void update1MHzChannels(List<Channel> channels) {
		int barCount = channels.size();
		histogramPanel.removeAll();
		controlPanel.removeAll();
		histogramBarGroups = new ArrayList<>();
		histogramPanel.setLayout(new GridLayout(1, barCount));
		controlPanel.setLayout(new GridLayout(1, barCount));
		for (int i = 0; i < barCount; i ++) {
			// Each bar has 100 slots, matching the per-100-ms scale used in start.
			HistogramBarPanel histogramBarPanel = new HistogramBarPanel(100);
			histogramPanel.add(histogramBarPanel);
			HistogramCheckBoxPanel<Channel> histogramCheckPanel = new HistogramCheckBoxPanel<Channel>(histogramBarPanel) {
				private static final long serialVersionUID = 1L;
				@Override
				public String itemToString(Channel item) {
					return GUIFuncs.truncate1(item.frequency);
				}
			};
			histogramCheckPanel.setItem(channels.get(i));
			controlPanel.add(histogramCheckPanel);
			histogramBarGroups.add(new HistogramBarGroup<>(histogramBarPanel, histogramCheckPanel));
		}
		add(operationPanel, BorderLayout.NORTH);
		add(histogramPanel, BorderLayout.CENTER);
		add(controlPanel, BorderLayout.SOUTH);
		revalidate();
		repaint();
	}
	public List<HistogramBarGroup<Channel>> getSelectedHistogramBarGroups() {
		List<HistogramBarGroup<Channel>> groups = new ArrayList<>();
		for (HistogramBarGroup<Channel> group : histogramBarGroups) {
			if (group.isSelected()) {
				groups.add(group);
			}
		}
		return groups;
	}
	public List<Channel> getSelectedChannels() {
		List<Channel> channels = new ArrayList<>();
		for (HistogramBarGroup<Channel> group : histogramBarGroups) {
			if (group.isSelected()) {
				channels.add(group.getCheckBoxPanel().getItem());
			}
		}
		return channels;
	}
	/**
	 * Level -1 leaves every slot unlit.
	 */
	public void reset() {
		for (HistogramBarGroup<Channel> group : histogramBarGroups) {
			group.setLevel(-1);
		}
	}
	public void resetControls() {
		boolean isConnected = nrc.isConnected();
		boolean isOperating = nrc.isOperating();
		// Controls are usable only when the device is connected and not operating.
		boolean value = isConnected && !isOperating;
		modeComboBox.setEnabled(value);
		samplingPeriodSlider.setEnabled(value);
		for (HistogramBarGroup<Channel> group : histogramBarGroups) {
			group.getCheckBoxPanel().getCheckBox().setEnabled(value);
		}
	}
	public int getSamplingPeriod() {
		return 100*samplingPeriodSlider.getValue();
	}
}
