/*
 * An NRC frame for the modem test module that always checks the firmware after connecting and
 * gives a RAM firmware uploader dialog to the NRCFrame constructor. Its constructor then builds
 * its own menu bar with the same user manual and Serial items. Installing that bar with
 * setJMenuBar replaces the bar NRCFrame set up, so the listeners and resetControls here act on
 * these items. Subclasses supply onSerialConnect and onSerialDisconnect.
 */
package _Library.GUI.NRC._General;

import _Library.Firmware.Newrafc;
import _Library.GUI.GUIFuncs;
import _Library.GUI._General.Serial.SerialPortComboBox;
import _Library.GUI._General.Serial.SerialPortPanel;
import _Library.General.Versioned;
import _Library.Serial.NRC.NRCModemTest;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public abstract class ModemTestFrame extends NRCFrame<NRCModemTest> implements Versioned {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Passed to NRCFrame and also read by this class's connect handler, so both handlers use the
	 * same setting.
	 */
	private static final boolean VERIFY_POST_UPLOAD_FW_IO = true;
	
	/**
	 * The same object given to NRCFrame, kept here with its NRCModemTest type.
	 */
	private NRCModemTest nrc;
	
	// GUI
	private JMenuBar menuBar = new JMenuBar();
	
	private JMenu serialMenu = new JMenu("Serial");
	private JMenuItem serialConnectMenuItem = new JMenuItem("Connect");
	private JMenuItem serialDisconnectMenuItem = new JMenuItem("Disconnect");
	private JMenuItem serialUploadFirmwareMenuItem = new JMenuItem("Upload Firmware");
	
	/**
	 * Hides NRCFrame's mainMenu field of the same name; subclass code that names mainMenu reaches
	 * this one.
	 */
	protected JMenu mainMenu = new JMenu();
	private JMenuItem userManualMenuItem = new JMenuItem("User Manual");
	
	private SerialPortPanel serialPortPanel = new SerialPortPanel();
	
	// Constants
	private static String USER_MANUAL_PATH = "./docs/index.html";
	
	public ModemTestFrame(NRCModemTest nrc) {
		super(nrc, VERIFY_POST_UPLOAD_FW_IO, new RAMFirmwareUploaderDialog());
		
		this.nrc = nrc;
		
		mainMenu.add(userManualMenuItem);
		menuBar.add(mainMenu);
		
		serialMenu.add(serialConnectMenuItem);
		serialMenu.add(serialDisconnectMenuItem);
		serialDisconnectMenuItem.setEnabled(false);
		
		serialMenu.addSeparator();
		serialMenu.add(serialUploadFirmwareMenuItem);
		
		menuBar.add(serialMenu);
		
		setJMenuBar(menuBar);
		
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

				// An empty string from clear() means the firmware is not answering. The port is
				// closed, and Newrafc.ping decides between asking for an upload and a plain
				// connection error.
				if (VERIFY_POST_UPLOAD_FW_IO && nrc.clear().length() == 0) {
					nrc.disconnect();
					
					if (Newrafc.ping(serialPort, null))
						displayErrorMessage("Please upload the firmware binary first.");
					else
						displayErrorMessage("Could not connect to " + serialPort);
					
					return;
				}
				
				onSerialConnect();
			} catch (Exception e) {
				// On failure this handler only prints the trace and closes the port; unlike the
				// NRCFrame handler, it shows no error dialog.
				e.printStackTrace();
				
				nrc.disconnect();
			} finally {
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
		
		serialUploadFirmwareMenuItem.addActionListener(event -> {
			// The dialog comes from NRCFrame, which received the one created in this class's super
			// call.
			RAMFirmwareUploaderDialog firmwareUploaderDialog = getFirmwareUploaderDialog();
			
			firmwareUploaderDialog.getSerialPortComboBox().refresh();
			
			GUIFuncs.displayDialogModally(this, firmwareUploaderDialog);
		});
	}
	
	@Override
	public void displayErrorMessage(String messageFormat, Object... messageArgs) {
		// Public here, widening NRCFrame's protected method, so outside code can pop up this
		// frame's error dialog.
		GUIFuncs.popUpErrorDialog(this, "ERROR", messageFormat, messageArgs);
	}
	
	@Override
	public void displayWarningMessage(String messageFormat, Object... messageArgs) {
		GUIFuncs.popUpWarningDialog(this, "WARNING", messageFormat, messageArgs);
	}
	
	@Override
	protected abstract void onSerialConnect();
	
	@Override
	protected abstract void onSerialDisconnect();
	
	public NRCModemTest getNRCModemTestModule() {
		return nrc;
	}
	
	/**
	 * Overrides NRCFrame's version, so NRCFrame's own connect and disconnect handlers also end by
	 * updating this class's items.
	 */
	@Override
	public void resetControls() {
		boolean isConnected = nrc.isConnected();
		
		// GUI
		serialConnectMenuItem.setEnabled(!isConnected);
		serialDisconnectMenuItem.setEnabled(isConnected);
		serialUploadFirmwareMenuItem.setEnabled(!isConnected);
	}
}
