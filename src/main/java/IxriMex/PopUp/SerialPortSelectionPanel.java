/*
 * Fills a centered combo box with the system names of the serial ports that jSerialComm reports as
 * not open when the panel is built. getSelectedSerialPort returns the chosen name.
 */
package IxriMex.PopUp;

import IxriMex.Convenience.XSwing;

import com.fazecast.jSerialComm.SerialPort;

import java.awt.FlowLayout;

import javax.swing.JComboBox;
import javax.swing.JPanel;

public class SerialPortSelectionPanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	
	private JComboBox<String> comboBox = new JComboBox<String>();
	
	public SerialPortSelectionPanel()
	{
		this.setLayout(new FlowLayout(FlowLayout.CENTER));
		
		for(SerialPort port : SerialPort.getCommPorts())
			if(!port.isOpen())
				comboBox.addItem(port.getSystemPortName());
		
		this.add(comboBox);
	}
	
	public String getSelectedSerialPort() {return XSwing.getSelectedElement(comboBox);}
	
}
