/*
 * Shows a serial port combo box above its refresh button, each centred in its own row. Selection
 * and refresh calls go straight to the combo box, and enabling or disabling the panel reaches both
 * controls.
 */
package _Library.GUI._General.Serial;

import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

public class SerialPortPanel extends JPanel {
	
	private static final long serialVersionUID = 1L;
	
	private JPanel serialComboBoxPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
	private JPanel refreshButtonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
	
	private SerialPortComboBox serialComboBox = new SerialPortComboBox();
	/**
	 * Field initializers run in order, so the combo box already exists here to create its own
	 * refresh button.
	 */
	private JButton refreshButton = serialComboBox.createRefreshButton();
	
	public SerialPortPanel() {
		super();
		setLayout(new GridLayout(2, 1));
		
		serialComboBoxPanel.add(serialComboBox);
		refreshButtonPanel.add(refreshButton);
		
		add(serialComboBoxPanel);
		add(refreshButtonPanel);
	}
	
	public SerialPortComboBox getSerialPortComboBox() {
		return serialComboBox;
	}
	
	public void refresh() {
		serialComboBox.refresh();
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		// Disabling a Swing container does not disable its children, so each control is set
		// explicitly.
		super.setEnabled(enabled);
		serialComboBox.setEnabled(enabled);
		refreshButton.setEnabled(enabled);
	}
	
	public String getSelectedPort() {
		return serialComboBox.getSelectedSerialPort();
	}
}
