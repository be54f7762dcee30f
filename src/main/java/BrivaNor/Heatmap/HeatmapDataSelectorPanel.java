package BrivaNor.Heatmap;

import BrivaNor.Data.DataPoint;

import _Library.GUI.GUIFuncs;

import java.awt.FlowLayout;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Combo box that chooses which IP's data points the heatmap shows. The "ALL" entry clears the
 * filter instead.
 */
public class HeatmapDataSelectorPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private String ALL_IPS = "ALL";
	private JComboBox<String> ipComboBox = new JComboBox<>();

	
	private static Function<String, Boolean> getIPFilter(String targetIP) {
		// Matches by exact string equality.
		return ip -> ip.equals(targetIP);
	}
	
	public HeatmapDataSelectorPanel(HeatmapFrame heatmapFrame, List<DataPoint> dataPoints) {
		
		// Gather unique IPs in data point list
		Set<String> ips = new LinkedHashSet<>();
		// The LinkedHashSet drops duplicate IPs but keeps them in the order they first appear in
		// the list.
		for (DataPoint dataPoint: dataPoints) {
			ips.add(dataPoint.getIP());
		}
		
		// Add ALL_IPS option
		ipComboBox.addItem(ALL_IPS);
		
		// Add all IPs to combo box
		for (String ip: ips) {
			ipComboBox.addItem(ip);
		}
		
		// Fires on every selection change. A null filter means every point is drawn.
		ipComboBox.addActionListener(event -> {
			
			// Get currently selected IP element
			String selectedIP = GUIFuncs.getSelectedElement(ipComboBox);
			
			// If we want all the IPs, remove the filter
			if (selectedIP.equals(ALL_IPS)) {
				heatmapFrame.setIPFilter(null);
			}
			
			else {
				heatmapFrame.setIPFilter(getIPFilter(selectedIP));
			}
			
		});
		
		setLayout(new FlowLayout(FlowLayout.CENTER));
		add(ipComboBox);
		
	}
}
