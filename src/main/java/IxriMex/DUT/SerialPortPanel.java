package IxriMex.DUT;

import com.fazecast.jSerialComm.SerialPort;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class SerialPortPanel extends JPanel {
	
	private static final long serialVersionUID = 1L;
	
	private JPanel serialComboBoxPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
	private JPanel refreshButtonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
	
	private JComboBox<String> serialComboBox = new JComboBox<String>();
	private JButton refreshButton = new JButton("REFRESH");
	
	public SerialPortPanel() {
		super();
		setLayout(new GridLayout(2, 1));
		
		serialComboBoxPanel.add(serialComboBox);
		refreshButtonPanel.add(refreshButton);
		
		add(serialComboBoxPanel);
		add(refreshButtonPanel);
		
		resetSerialComboBox();
		
		refreshButton.addActionListener((event) -> {
			resetSerialComboBox();
		});
	}
	
	
	private static boolean isNumber(char c) {
		if('0' <= c && c <= '9')
			return true;
		else
			return false;
	}
	
	/**
	 * Returns the trailing run of digits after trimming: "COM12" gives "12", "ttyUSB0" gives "0",
	 * and "COM" gives "".
	 */
	private static String extractTailIndexString(String name) {
		name = name.trim();
		StringBuffer buffer = new StringBuffer();
		for(int i = name.length()-1; i >= 0; --i) {
			char c = name.charAt(i);
			if(isNumber(c))
				buffer.append(c);
			else break;
		}
		return buffer.reverse().toString();
	}
	
	private void resetSerialComboBox() {
		SerialPort[] ports = SerialPort.getCommPorts();
		
		/* ORDERED PORTS */
	    ArrayList<SerialPort> orderedPorts = new ArrayList<>();
	    for(SerialPort port: ports) orderedPorts.add(port);
	    
	    // Sorts by the numeric tail so COM2 comes before COM10. If either name lacks trailing
	    // digits, plain string order is used instead.
	    Collections.sort(orderedPorts, new Comparator<SerialPort>() {

			@Override
			public int compare(SerialPort port1, SerialPort port2) {
				String name1 = port1.getSystemPortName();
				String name2 = port2.getSystemPortName();
				
				String index1 = extractTailIndexString(name1);
				String index2 = extractTailIndexString(name2);
				
				if(index1.isEmpty() || index2.isEmpty()) {
					return name1.compareTo(name2);
				} else {
					// A digit tail longer than int range makes parseInt throw
					// NumberFormatException.
					int i1 = Integer.parseInt(index1);
					int i2 = Integer.parseInt(index2);
					return Integer.compare(i1, i2);
				}
			}
	    	
	    });
	    
	    serialComboBox.removeAllItems();
	    for(SerialPort port: orderedPorts) {
	    	serialComboBox.addItem(port.getSystemPortName());
	    }
	    
	    // Preselects the first port not named COM1. If no such port exists, index 0 stays
	    // selected.
	    if(serialComboBox.getItemCount() > 0) {
	    	int selected = 0;
	    	for(int i = 0; i < serialComboBox.getItemCount(); ++i) {
	    		String portName = orderedPorts.get(i).getSystemPortName();
	    		if(!portName.equals("COM1")) {
	    			selected = i;
	    			break;
	    		}
	    	}
	    	serialComboBox.setSelectedIndex(selected);
	    }
	}
	
	public String getSelectedPort() {
		// Returns null when the list is empty.
		return (serialComboBox.getSelectedIndex() == -1) ? null : serialComboBox.getSelectedItem().toString();
	}
}
