/*
 * Host and port entry shown as ip:port and prefilled with defaults. Each getter trims its field's
 * text, writes the trimmed text back into the field and then returns it.
 */
package BrivaNor.MenuPanel;

import _Library.GUI.GUIFuncs;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ServerConfigPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private JTextField ipField = new JTextField(12);
	private JTextField portField = new JTextField(5);
	
	private static String DEFAULT_IP = "192.168.1.178";
	private static int DEFAULT_PORT = 12346;
	
	public ServerConfigPanel() {
		
		setLayout(new FlowLayout(FlowLayout.CENTER));
		ipField.setHorizontalAlignment(JTextField.CENTER);
		portField.setHorizontalAlignment(JTextField.CENTER);
		ipField.setText(DEFAULT_IP);
		portField.setText(Integer.toString(DEFAULT_PORT));
		GUIFuncs.add(this, ipField, new JLabel(":"), portField);
		
	}
	
	/**
	 * The address text is returned as typed; it is not validated.
	 */
	public String getIP() {
		String ip = ipField.getText().trim();
		ipField.setText(ip);
		return ip;
	}

	public int getPort() {
		try {
			String portText = portField.getText().trim();
			portField.setText(portText);
			int port = Integer.parseInt(portText);
			// Port 0 is accepted. "70000" falls outside the range and gives -1, as does "abc"
			// through the caught NumberFormatException.
			if(0<=port && port<=65535) return port;
			return -1;
		} catch(Exception e) {
			return -1;
		}
	}
	
}
