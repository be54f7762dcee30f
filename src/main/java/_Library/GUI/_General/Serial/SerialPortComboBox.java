/*
 * Fills itself with system port names when built and on each refresh, sorted by the number at the
 * end of each name, and preselects the first port not named COM1. Refresh buttons call refresh on
 * every click. getSelectedSerialPort returns the chosen name, or null when the list is empty.
 */
package _Library.GUI._General.Serial;

import com.fazecast.jSerialComm.SerialPort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.JButton;
import javax.swing.JComboBox;

/**
 * Combo box of the system port names, listed when it is built and on each refresh.
 */
public class SerialPortComboBox extends JComboBox<String> {
	
	private static final long serialVersionUID = 1L;
	
	public SerialPortComboBox() {
		super();
		refresh();
	}
	
	private static boolean isNumber(char c) {
		if('0' <= c && c <= '9')
			return true;
		else
			return false;
	}
	
	/**
	 * Collects trailing digits backwards and then reverses them, so "ttyUSB12" gives "12" and
	 * "COM" gives an empty string.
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
	
	public void refresh() {
		SerialPort[] ports = SerialPort.getCommPorts();
		
		/* ORDERED PORTS */
	    ArrayList<SerialPort> orderedPorts = new ArrayList<>();
	    for(SerialPort port: ports) orderedPorts.add(port);
	    
	    Collections.sort(orderedPorts, new Comparator<SerialPort>() {

			@Override
			public int compare(SerialPort port1, SerialPort port2) {
				String name1 = port1.getSystemPortName();
				String name2 = port2.getSystemPortName();
				
				String index1 = extractTailIndexString(name1);
				String index2 = extractTailIndexString(name2);
				
				// Numeric order puts COM3 before COM10, where plain string order would not. If
				// either name lacks trailing digits, the two names are compared as strings.
				if(index1.isEmpty() || index2.isEmpty()) {
					return name1.compareTo(name2);
				} else {
					int i1 = Integer.parseInt(index1);
					int i2 = Integer.parseInt(index2);
					return Integer.compare(i1, i2);
				}
			}
	    	
	    });
	    
	    removeAllItems();
	    for(SerialPort port: orderedPorts) {
	    	addItem(port.getSystemPortName());
	    }
	    
	    if(getItemCount() > 0) {
	    	int selected = 0;
	    	// With COM1 and COM3 present, COM3 is chosen. If COM1 is the only port, selected stays
	    	// 0 and COM1 is chosen.
	    	for(int i = 0; i < getItemCount(); ++i) {
	    		String portName = orderedPorts.get(i).getSystemPortName();
	    		if(!portName.equals("COM1")) {
	    			selected = i;
	    			break;
	    		}
	    	}
	    	setSelectedIndex(selected);
	    }
	}
	
	public String getSelectedSerialPort() {
		return (getSelectedIndex() == -1) ? null : getSelectedItem().toString();
	}
	
	public JButton createRefreshButton() {
		JButton refreshButton = new JButton("REFRESH");
		registerRefreshButton(refreshButton);
		return refreshButton;
	}
	
	/**
	 * Each call adds one more listener, so registering a button twice refreshes twice per click.
	 */
	public void registerRefreshButton(JButton refreshButton) {
		refreshButton.addActionListener((event) -> {
			refresh();
		});
	}
}
