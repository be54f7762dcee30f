/*
 * A base frame for tools that talk to an NRC device over a serial port, with menu items to
 * connect, disconnect, upload firmware and open the local user manual. Connecting runs a dialog to
 * pick a port, opens the port, can check that the firmware answers and then calls the subclass
 * hook onSerialConnect. Disconnecting calls onSerialDisconnect. After each attempt, resetControls
 * sets which menu items are enabled from nrc.isConnected.
 */
package _Library.GUI.NRC._General;

import _Library.Firmware.Newrafc;
import _Library.GUI.GUIFuncs;
import _Library.GUI._General.Serial.SerialPortComboBox;
import _Library.GUI._General.Serial.SerialPortPanel;
import _Library.General.Versioned;
import _Library.Serial.NRC.NRC;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public abstract class NRCFrame<T extends NRC> extends JFrame implements Versioned {
	private static final long serialVersionUID = 1L;
	
	private T nrc;
	
	// GUI
	private JMenuBar menuBar = new JMenuBar();
	
	private JMenu serialMenu = new JMenu("Serial");
	private JMenuItem serialConnectMenuItem = new JMenuItem("Connect");
	private JMenuItem serialDisconnectMenuItem = new JMenuItem("Disconnect");
	private JMenuItem serialUploadFirmwareMenuItem = new JMenuItem("Upload Firmware");
	
	protected JMenu mainMenu = new JMenu();
	private JMenuItem userManualMenuItem = new JMenuItem("User Manual");
	
	private SerialPortPanel serialPortPanel = new SerialPortPanel();
	
	/**
	 * May be null; then the upload item is never added to the menu or given a listener.
	 */
	private RAMFirmwareUploaderDialog firmwareUploaderDialog;
	
	// Constants
	private static String USER_MANUAL_PATH = "./docs/index.html";
	
	public NRCFrame(T nrc, boolean verifyPostUploadIO, RAMFirmwareUploaderDialog firmwareUploaderDialog) {
		this.nrc = nrc;
		
		this.firmwareUploaderDialog = firmwareUploaderDialog;
		
		mainMenu.add(userManualMenuItem);
		menuBar.add(mainMenu);
		
		serialMenu.add(serialConnectMenuItem);
		serialMenu.add(serialDisconnectMenuItem);
		// Starts disabled until resetControls runs after a connect or disconnect attempt.
		serialDisconnectMenuItem.setEnabled(false);
		
		if (firmwareUploaderDialog != null) {
			serialMenu.addSeparator();
			serialMenu.add(serialUploadFirmwareMenuItem);
		}
		
		menuBar.add(serialMenu);
		
		setJMenuBar(menuBar);
		
		// Called during construction, before any subclass fields are initialised.
		mainMenu.setText(getProgramTitle());
		
		userManualMenuItem.addActionListener(event -> {
			try {
				Desktop.getDesktop().open(new File(USER_MANUAL_PATH));
			} catch (IOException e) {
				e.printStackTrace();
			}
		});
		
		serialConnectMenuItem.addActionListener(event -> {
			SerialPortComboBox serialPortComboBox = serialPortPanel.getSerialPortComboBox();
			
			serialPortComboBox.refresh();
			
			String title = "Serial Port Connection";
			// The same panel is reused on every attempt; cancelling returns before any connection
			// is tried.
			int option = JOptionPane.showConfirmDialog(this, serialPortPanel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null);
			
			if (option != JOptionPane.OK_OPTION)
				return;
			
			try {
				String serialPort = serialPortComboBox.getSelectedSerialPort();
				
				if (serialPort == null) {
					displayErrorMessage("Serial port is not selected.");
					return;
				}
				
				if (!nrc.connect(serialPort)) {
					displayErrorMessage("Could not connect to " + serialPort);
					return;
				}
				
				// An empty string from clear() is taken as no firmware answering. The port is
				// closed, and Newrafc.ping then chooses between the upload-firmware message and a
				// plain connection error.
				if (verifyPostUploadIO && nrc.clear().length() == 0) {
					nrc.disconnect();
					
					if (Newrafc.ping(serialPort, null))
						displayErrorMessage("Please upload the firmware binary first.");
					else
						displayErrorMessage("Could not connect to " + serialPort);
					
					return;
				}
				
				// Reached only when the port is open and, if the check is on, clear() answered; an
				// exception here also closes the port and shows an error.
				onSerialConnect();
			} catch (Exception e) {
				e.printStackTrace();
				
				nrc.disconnect();
				displayErrorMessage("Could not connect to " + serialPortComboBox.getSelectedSerialPort());
			} finally {
				// Runs on every exit from the try, including the early returns, so the menu always
				// matches the connection state.
				resetControls();
			}
		});
		
		serialDisconnectMenuItem.addActionListener(event -> {
			try {
				nrc.disconnect();
				
				onSerialDisconnect();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				resetControls();
			}
		});
		
		if (firmwareUploaderDialog != null) {
			serialUploadFirmwareMenuItem.addActionListener(event -> {
				firmwareUploaderDialog.getSerialPortComboBox().refresh();
				
				GUIFuncs.displayDialogModally(this, firmwareUploaderDialog);
			});
		}
	}	
	
	protected void displayErrorMessage(String messageFormat, Object... messageArgs) {
		GUIFuncs.popUpErrorDialog(this, "ERROR", messageFormat, messageArgs);
	}
	
	protected void displayWarningMessage(String messageFormat, Object... messageArgs) {
		GUIFuncs.popUpWarningDialog(this, "WARNING", messageFormat, messageArgs);
	}
	
	protected abstract void onSerialConnect();
	
	protected abstract void onSerialDisconnect();
	
	protected RAMFirmwareUploaderDialog getFirmwareUploaderDialog() {
		return firmwareUploaderDialog;
	}
	
	public NRC getNRCModule() {
		return nrc;
	}
	
	/**
	 * Connect and firmware upload are offered only while disconnected, and disconnect only while
	 * connected.
	 */
	public void resetControls() {
		boolean isConnected = nrc.isConnected();
		
		// GUI
		serialConnectMenuItem.setEnabled(!isConnected);
		serialDisconnectMenuItem.setEnabled(isConnected);
		serialUploadFirmwareMenuItem.setEnabled(!isConnected);
	}
}
