/*
 * Shows the station table with a chooser for the monitoring duration, from 1 to 120 seconds. The
 * chosen value is kept in a field behind synchronized accessors, because the event thread writes
 * it and the streaming thread reads it before each fetch.
 */
package BrivaNor.Main;

import _Library.GUI.GUIFuncs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class StationTablePanel extends JPanel {

	private static final long serialVersionUID = 1L;
	
	private JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
	private JLabel topLabel = new JLabel("Stations");
	
	private JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
	
	private JLabel monitoringDurationLabel = new JLabel("Monitoring Duration (s):");
	private JComboBox<Integer> monitoringDurationComboBox = new JComboBox<Integer>();
		
	private int MONITORING_DURATION_MIN = 1; 
	private int MONITORING_DURATION_MAX = 120;
	
	private int duration;

	public StationTablePanel(Main main, JTable stationTable) {
		
		for (int i = MONITORING_DURATION_MIN; i <= MONITORING_DURATION_MAX; ++i) {
			monitoringDurationComboBox.addItem(i);
		}

		setPreferredSize(new Dimension(450, 100));
		setLayout(new BorderLayout());
		
		add(GUIFuncs.add(topPanel, topLabel), BorderLayout.NORTH);
		
		add(new JScrollPane(stationTable), BorderLayout.CENTER);
		
		add(GUIFuncs.add(bottomPanel, 
				monitoringDurationLabel,
				monitoringDurationComboBox),
				BorderLayout.SOUTH);
		
		// Index 9 selects 10 seconds, since the items start at 1. The field is set directly
		// because the listener is attached afterwards.
		monitoringDurationComboBox.setSelectedIndex(9);
		setMonitoringDuration();
		
		monitoringDurationComboBox.addActionListener(event -> {
			setMonitoringDuration();
		});
	}
	
	/**
	 * Copies the combo box selection into the field under this object's lock, so
	 * getMonitoringDuration on another thread sees the latest choice.
	 */
	private synchronized void setMonitoringDuration() {
		duration = GUIFuncs.getSelectedElement(monitoringDurationComboBox);
	}
	
	public synchronized int getMonitoringDuration() {
		return duration;
	}

}
