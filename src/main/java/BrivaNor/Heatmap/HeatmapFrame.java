/*
 * Builds the heatmap window: an IP selector sits above a tabbed pane holding three map panels over
 * the same image and data points. The tabs show byte counts, RSSI and SNR, and each has its own
 * default range. The selector calls setIPFilter, which forwards one filter object to all three
 * heatmap panels, so every tab shows the same subset of points.
 */
package BrivaNor.Heatmap;

import BrivaNor.Data.DataPoint;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.function.Function;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

public class HeatmapFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	private HeatmapDataSelectorPanel heatmapDataSelectorPanel;
	private JTabbedPane tabbedPane = new JTabbedPane();
	
	// Default min/max values
	private static long 
		DEFAULT_DATA_MIN = 0, 
		DEFAULT_DATA_MAX = 1000,
		DEFAULT_RSSI_MIN = -90, 
		DEFAULT_RSSI_MAX = -30,
		DEFAULT_SNR_MIN = 0, 
		DEFAULT_SNR_MAX = 30;
	
	private HeatmapMasterPanel 
		heatmapMasterPanelData,
		heatmapMasterPanelRSSI,
		heatmapMasterPanelSNR;
	
	/**
	 * The parent is used only to place the window; nothing in this constructor makes the frame
	 * visible.
	 */
	public HeatmapFrame(Component parent, BufferedImage mapImage, List<DataPoint> dataPoints) {
		
		// Initialize data selector
		heatmapDataSelectorPanel = new HeatmapDataSelectorPanel(this, dataPoints);
		
		// Build the functions that extract data point values
		Function<DataPoint, Long>
			dataRateExtractor = d -> d.getBytes(),
			rssiExtractor = d -> d.getRSSI(),
			snrExtractor = d -> d.getSNR();
		
		// Build the master panels
		heatmapMasterPanelData = new HeatmapMasterPanel(mapImage, dataPoints, dataRateExtractor, DEFAULT_DATA_MIN, DEFAULT_DATA_MAX);
		// RSSI defaults run from -90 to -30, so readings near -30 get the max color and those at
		// or below -90 get the min color after clamping.
		heatmapMasterPanelRSSI = new HeatmapMasterPanel(mapImage, dataPoints, rssiExtractor, DEFAULT_RSSI_MIN, DEFAULT_RSSI_MAX);
		heatmapMasterPanelSNR = new HeatmapMasterPanel(mapImage, dataPoints, snrExtractor, DEFAULT_SNR_MIN, DEFAULT_SNR_MAX);
		
		// Add to tabbed pane
		tabbedPane.add(heatmapMasterPanelData, "Data Rate (kbps)");
		tabbedPane.add(heatmapMasterPanelRSSI, "RSSI (dBm)");
		tabbedPane.add(heatmapMasterPanelSNR, "SNR (dB)");
		
		setTitle("Heatmap");
		setSize(800, 800);
		setLayout(new BorderLayout());
		add(heatmapDataSelectorPanel, BorderLayout.NORTH);
		add(tabbedPane, BorderLayout.CENTER);
		setLocationRelativeTo(parent);
		
	}

	/**
	 * A null filter is passed straight through, and HeatmapPanel then draws every data point; the
	 * selector sends null for its ALL entry.
	 */
	public void setIPFilter(Function<String, Boolean> ipFilter) {
		heatmapMasterPanelData.getHeatmapPanel().setIPFilter(ipFilter);
		heatmapMasterPanelRSSI.getHeatmapPanel().setIPFilter(ipFilter);
		heatmapMasterPanelSNR.getHeatmapPanel().setIPFilter(ipFilter);
	}
	
}
