/*
 * Bottom bar of the main window. It shows the keyboard hints as etched labels and three buttons
 * that forward to Main to remove selected rows, refresh the station table and record a
 * measurement. Main calls setControl whenever its state changes.
 */
package BrivaNor.Main;

import _Library.GUI.GUIFuncs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class OperationPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private static final String [] INSTRUCTION_TEXTS = {
			"BACKSPACE (Original Fit View)",
			"EQUALS (Scale to Fit View)",
			"SPACE (Record Measurement)",			
	};	

	private JPanel instructionPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
	private JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

	private JButton removeButton = new JButton("Remove Selected Rows");
	private JButton resetButton = new JButton("Refresh Station Table");
	private JButton recordButton = new JButton("Record Data");

	public OperationPanel(Main main) {

		setLayout(new BorderLayout());		

		for (String text : INSTRUCTION_TEXTS) {
			JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
			JLabel label = new JLabel(text);
			labelPanel.add(label);

			labelPanel.setBorder(BorderFactory.createEtchedBorder());

			instructionPanel.add(labelPanel);
		}

		add(instructionPanel, BorderLayout.CENTER);
		
		GUIFuncs.add(buttonPanel, 
				removeButton,
				resetButton,
				recordButton);
		
		add(buttonPanel, BorderLayout.EAST);

		// Each button is made unfocusable, so clicking one does not take keyboard focus away.
		// SPACE then keeps reaching the map panel instead of pressing a focused button.
		removeButton.setFocusable(false);
		removeButton.addActionListener(event -> main.removeSelectedRows());
		resetButton.setFocusable(false);
		resetButton.addActionListener(event -> main.refreshStationTable());
		recordButton.setFocusable(false);
		recordButton.addActionListener(event -> main.recordMeasurement());
	}
	
	/**
	 * Removal needs only a loaded map. Refresh and Record also need streaming to be on, since both
	 * depend on the server.
	 */
	public void setControl(boolean mapLoaded, boolean connected) {
		removeButton.setEnabled(mapLoaded);
		resetButton.setEnabled(connected);
		recordButton.setEnabled(connected);
	}
}
