/*
 * Top-level window that lays out eight LogAnalysisContainerPanel views over the same image and log
 * entries, each plotting one metric per entry, with a control strip along the bottom. The
 * node-size slider and the tracer checkbox both route to updateConfiguration, which pushes their
 * current values into every inner heat-map panel and repaints it.
 */
package BellaVio.Log;

import BellaVio.LogEntry.LogEntry;

import _Library.GUI.GUIFuncs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

public class LogAnalysisFrame extends JFrame {
	private static final long serialVersionUID = 1L;

	/**
	 * Two rows of four; panels are added row by row, so the uplink metrics fill the top row and
	 * the downlink metrics the bottom row.
	 */
	private JPanel matrixPanel = new JPanel(new GridLayout(2, 4));
	private List<LogAnalysisContainerPanel> panels = new ArrayList<LogAnalysisContainerPanel>();
	
	private JPanel configPanel = new JPanel(new FlowLayout());
	private JLabel nodeSizeLabel = new JLabel("Node Size:");
	/**
	 * Range 1..10, starting at 3, which matches LogAnalysisPanel's default node radius.
	 */
	private JSlider nodeSizeSlider = new JSlider(1, 10, 3);
	private JCheckBox showTracerCheckBox = new JCheckBox("Show Tracer");
	
	
	private static final String RSSI_U = "RSSI[dBm] (Uplink)";
	private static final String SNR_U = "SNR[dB] (Uplink)";
	private static final String TCP_U = "TCP[kbps] (Uplink)";
	private static final String UDP_U = "UDP[kbps] (Uplink)";
	private static final String RSSI_D = "RSSI[dBm] (Downlink)";
	private static final String SNR_D = "SNR[dB] (Downlink)";
	private static final String TCP_D = "TCP[kbps] (Downlink)";
	private static final String UDP_D = "UDP[kbps] (Downlink)";

	
	public LogAnalysisFrame(BufferedImage image, List<LogEntry> logEntries)  {
		this.setLayout(new BorderLayout());
		
		// The arguments after the title are the color-bar min, max and marker step: RSSI spans
		// -90..-30 with a step of 10, SNR 0..30 with a step of 5, and TCP and UDP 0..2000 with a
		// step of 200.
		panels.add(new LogAnalysisContainerPanel(RSSI_U,-90.0, -30.0, 10.0, image, logEntries, (entry) -> entry.getRSSIUp()));
		panels.add(new LogAnalysisContainerPanel(SNR_U , 0.0, 30.0, 5.0, image, logEntries, (entry) -> entry.getSNRUp() ));

		panels.add(new LogAnalysisContainerPanel(TCP_U , 0.0, 2000.0, 200.0, image, logEntries, (entry) -> entry.getTCPUp() ));
		panels.add(new LogAnalysisContainerPanel(UDP_U , 0.0, 2000.0, 200.0, image, logEntries, (entry) -> entry.getUDPUp() ));

		panels.add(new LogAnalysisContainerPanel(RSSI_D, -90.0, -30.0, 10.0, image, logEntries, (entry) -> entry.getRSSIDown()));
		panels.add(new LogAnalysisContainerPanel(SNR_D , 0.0, 30.0, 5.0, image, logEntries, (entry) -> entry.getSNRDown() ));

		panels.add(new LogAnalysisContainerPanel(TCP_D , 0.0, 2000.0, 200.0, image, logEntries, (entry) -> entry.getTCPDown() ));
		panels.add(new LogAnalysisContainerPanel(UDP_D , 0.0, 2000.0, 200.0, image, logEntries, (entry) -> entry.getUDPDown() ));
		
		for (LogAnalysisContainerPanel panel : panels) {
			matrixPanel.add(panel);
		}

		this.add(matrixPanel, BorderLayout.CENTER);
		
		GUIFuncs.add(configPanel, nodeSizeLabel, nodeSizeSlider, showTracerCheckBox);
		
		this.add(configPanel, BorderLayout.SOUTH);
		
		// Selected before the listeners are attached and before the first updateConfiguration
		// call, so the panels start with the tracer shown.
		showTracerCheckBox.setSelected(true);

		// A Swing slider fires change events repeatedly while the knob is dragged, so node sizes
		// update live.
		nodeSizeSlider.addChangeListener( event -> updateConfiguration() );
		showTracerCheckBox.addActionListener( event -> updateConfiguration() );
		
		// Applies the initial control state to all panels once, since no listener has fired yet.
		updateConfiguration();
	}
	
	
	/**
	 * Reads both controls on each call, whichever one changed, so every panel carries both current
	 * settings.
	 */
	private void updateConfiguration() {
		int nodeSize = nodeSizeSlider.getValue();
		
		for (LogAnalysisContainerPanel panel : panels) {
			LogAnalysisPanel innerPanel = panel.getLogAnalysisPanel();
			
			innerPanel.setNodeSize(nodeSize);
			innerPanel.setTracerVisible(showTracerCheckBox.isSelected());
			
			innerPanel.repaint();
		}
	}
	

}
