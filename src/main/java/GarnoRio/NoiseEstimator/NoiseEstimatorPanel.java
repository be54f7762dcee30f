/*
 * Lets the user pick a frequency range, dwell time and CCA busy threshold, and shows the histogram
 * of levels for the chosen frequencies. Pressing Set parses and checks the four fields, rebuilds
 * the histogram with one bar per 1 MHz step, and stores the new values. Other code reaches the
 * histogram through getHistogramPanel, reads the chosen frequencies and settings through the
 * getters, and can disable Set with setControl. The constructor fills the fields and the histogram
 * with the defaults, where 902.5 to 927.5 MHz gives 26 bars.
 */
package GarnoRio.NoiseEstimator;

import GarnoRio.Main.GarnoRio_2;

import _Library.GUI.GUIFuncs;
import _Library.GUI.NRC.RegMap.CCARegisterMap;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class NoiseEstimatorPanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	
	private JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		private JLabel titleLabel = new JLabel();

	private JPanel bottomPanel = new JPanel(new BorderLayout());
		private JPanel parameterPanel = new JPanel(new GridLayout(1, 4));
			private JPanel startFreqPanel = new JPanel(new GridBagLayout());
				private JTextField startFreqField = new JTextField(5);
			private JPanel endFreqPanel = new JPanel(new GridBagLayout());
				private JTextField endFreqField = new JTextField(5);
			private JPanel dwellTimePanel = new JPanel(new GridBagLayout());
				private JTextField dwellTimeField = new JTextField(5);
			private JPanel ccaBusyThresholdPanel = new JPanel(new GridBagLayout());
				private JTextField ccaBusyThresholdField = new JTextField(5);
		private JPanel operationPanel = new JPanel(new GridBagLayout());
			private JButton setButton = new JButton("Set");
			
	/**
	 * The histogram grid spans CCARegisterMap's minimum and maximum levels.
	 */
	private HistogramPanel histogramPanel = new HistogramPanel(CCARegisterMap.getMinLevel(), CCARegisterMap.getMaxLevel());
	
	// Initial values
	private static final double DEFAULT_START_FREQ = 902.5; // MHz
	private static final double DEFAULT_END_FREQ = 927.5; // MHz
	private static final int DEFAULT_DWELL_TIME = 200; // ms
	private static final int DEFAULT_CCA_BUSY_THRESHOLD = 50; // %
	
	private int dwellTime = DEFAULT_DWELL_TIME;
	private int ccaBusyThreshold = DEFAULT_CCA_BUSY_THRESHOLD;
	
	/**
	 * Replaced as a whole by setSelectedFreqs and read only through the copying getter, both under
	 * this object's lock.
	 */
	private List<Double> selectedFreqs;
	
	private void resetTitle()
	{
		String title = "CCA Noise Level Estimator [Freq(MHz) / Level (dBm)]";
		// %% prints a literal percent sign after the threshold value.
		title += String.format(" (DWELL TIME = %d ms, CCA BUSY THRESHOLD = %d%%)", dwellTime, ccaBusyThreshold); 
		titleLabel.setText(title);
	}
	
	public NoiseEstimatorPanel(GarnoRio_2 main)
	{
		// Top panel
		setLayout(new BorderLayout());
			topPanel.add(titleLabel);
		add(topPanel, BorderLayout.NORTH);

		// Histogram panel
		add(histogramPanel, BorderLayout.CENTER);
		
		// Bottom panel
		{
			// Parameter panel
			bottomPanel.add(GUIFuncs.add(parameterPanel, GUIFuncs.add(startFreqPanel, startFreqField), GUIFuncs.add(endFreqPanel, endFreqField),
					GUIFuncs.add(dwellTimePanel, dwellTimeField), GUIFuncs.add(ccaBusyThresholdPanel, ccaBusyThresholdField)), BorderLayout.CENTER);
			// Operation panel
			bottomPanel.add(GUIFuncs.add(operationPanel, setButton), BorderLayout.EAST);
			add(bottomPanel, BorderLayout.SOUTH);
		}

		// Border
		startFreqPanel.setBorder(BorderFactory.createTitledBorder("Freq Start (MHz)"));
		endFreqPanel.setBorder(BorderFactory.createTitledBorder("Freq End (MHz)"));
		dwellTimePanel.setBorder(BorderFactory.createTitledBorder("Dwell Time (ms)"));
		ccaBusyThresholdPanel.setBorder(BorderFactory.createTitledBorder("CCA Busy Threshold (%)"));
		// The title shows the default dwell time and threshold until the first successful Set.
		resetTitle();
		
		// Data fields
		startFreqField.setHorizontalAlignment(JTextField.CENTER);
		endFreqField.setHorizontalAlignment(JTextField.CENTER);
		dwellTimeField.setHorizontalAlignment(JTextField.CENTER);
		ccaBusyThresholdField.setHorizontalAlignment(JTextField.CENTER);
		
		// Set btn
		setButton.addActionListener(event -> {
			try
			{
				List<Double> newFreqs = new ArrayList<Double>();
				double startFreq = Double.parseDouble(startFreqField.getText());
				double endFreq = Double.parseDouble(endFreqField.getText());
				// These locals shadow the fields; the fields are assigned further down, only after
				// every check has passed.
				int dwellTime = Integer.parseInt(dwellTimeField.getText());
				int ccaBusyThreshold = Integer.parseInt(ccaBusyThresholdField.getText());
				
				if(dwellTime < 0) throw new Exception("Invalid Input");
				// The threshold is a percentage and must lie in 0..100; a non-number in any field
				// has already thrown NumberFormatException and lands in the same catch.
				if(100 < ccaBusyThreshold || ccaBusyThreshold < 0) throw new Exception("Invalid Input");
				// Steps by 1 MHz from the start up to and including the end; the 1e-9 slack keeps
				// an end value that accumulated rounding would otherwise just miss. Example: 902.5
				// to 927.5 gives 26 entries, and a start above the end gives an empty list.
				for(double freq = startFreq; freq <= endFreq + 1e-9; freq += 1)
				{
					newFreqs.add(freq);
				}
				// Reached only after all parsing and checks, so invalid input leaves the histogram
				// and the stored settings as they were.
				histogramPanel.init(newFreqs);
				
				this.dwellTime = dwellTime;
				this.ccaBusyThreshold = ccaBusyThreshold;
				setSelectedFreqs(newFreqs);
				
				resetTitle();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// Any failure shows an error through the main window and keeps the current
				// settings.
				main.displayErrorMessage("Invald Input");
			}
		});
		
		// Set default
		startFreqField.setText(String.format("%.1f", DEFAULT_START_FREQ));
		endFreqField.setText(String.format("%.1f", DEFAULT_END_FREQ));
		dwellTimeField.setText(String.format("%d", DEFAULT_DWELL_TIME));
		ccaBusyThresholdField.setText(String.format("%d", DEFAULT_CCA_BUSY_THRESHOLD));
		{
			// Set default histogram
			List<Double> freqs = new ArrayList<Double>();
			// Same inclusive 1 MHz stepping as the Set handler, applied to the default range.
			for(double freq = DEFAULT_START_FREQ; freq <= DEFAULT_END_FREQ + 0.000000001; freq += 1)
			{
				freqs.add(freq);
			}
			histogramPanel.init(freqs);
			setSelectedFreqs(freqs);
		}
	}

	
	public HistogramPanel getHistogramPanel()
	{
		return histogramPanel;
	}
	
	private synchronized void setSelectedFreqs(List<Double> freqs)
	{
		this.selectedFreqs = freqs;
	}
	
	/**
	 * Returns a fresh list, so a caller can iterate or change it while a Set press swaps in a new
	 * one.
	 */
	public synchronized List<Double> getSelectedFreqs()
	{
		List<Double> copy = new ArrayList<Double>();
		for(double freq : selectedFreqs)
		{
			copy.add(freq);
		}
		return copy;
	}
	
	/**
	 * Enables or disables only the Set button; the text fields stay editable.
	 */
	public void setControl(boolean value)
	{
		setButton.setEnabled(value);
	}
	
	public int getDwellTime()
	{
		return dwellTime;
	}
	
	public int getCCABusyThreshold()
	{
		return ccaBusyThreshold;
	}
}
