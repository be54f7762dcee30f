/*
 * An abstract dialog that also observes Newrafc events and owns one SerialPortPanel, which it
 * exposes through getSerialPortPanel.
 */
package _Library.GUI.NRC._General;

import _Library.Firmware.NewrafcObserver;
import _Library.GUI._General.Serial.SerialPortPanel;

import javax.swing.JDialog;

public abstract class FirmwareUploaderDialog extends JDialog implements NewrafcObserver {
	private static final long serialVersionUID = 1L;
	
	private SerialPortPanel serialPortPanel = new SerialPortPanel();
	
	public SerialPortPanel getSerialPortPanel() {
		return serialPortPanel;
	}
}
