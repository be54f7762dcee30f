/*
 * Builds the panel that rewrites a device's system configuration over a serial port and then shows
 * what was read back. Run checks the inputs, reads every field on the event thread, disables the
 * controls and starts a worker thread that calls NewrafcFunctions.updateSysConfig with this panel
 * as its observer. The worker turns the returned bytes into a hex dump and a SysConfig summary,
 * then posts them to the text areas and MAC panels with invokeLater. Completion and failure
 * callbacks re-enable the controls, so they stay disabled from Run until one of these arrives.
 */
package BrireNix.Panels;

import BrireNix.Main.BrireNix_2;

import _Library.Firmware.NewrafcAbort;
import _Library.Firmware.NewrafcFunctions;
import _Library.Firmware.NewrafcObserver;
import _Library.GUI.GUIFuncs;
import _Library.GUI._General.Serial.SerialPortComboBox;
import _Library.Util.UtilThread;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Implements NewrafcObserver because startOperation passes this panel to updateSysConfig, which
 * reports progress, read MAC addresses, completion and failure through these callbacks.
 */
public class MainPanel extends JPanel implements NewrafcObserver {

	private static final long serialVersionUID = 1L;

// COMPONENTS ==================================================================
	
	/**
	 * File chooser to select or set paths.
	 */
	private JFileChooser fileChooser = new JFileChooser();
	
	/**
	 * DIP Switch configuration instruction panel.
	 */
	private DIPSwitchInstructionPanel dipSwitchInstructionPanel = new DIPSwitchInstructionPanel();
	
	/**
	 * Center panel of the main panel.
	 */
	private JPanel centerPanel = GUIFuncs.createBoxLayoutPanel();
	
	/**
	 * Panel to select the path for the 2nd Bootloader.
	 */
	private DranoRo.Panels.PathPanel bootloaderPathPanel = new DranoRo.Panels.PathPanel(fileChooser,
			false);
	
	/**
	 * Panel to input optional WLAN interface MAC addresses.
	 */
	private JPanel macAddressContainerPanel = new JPanel(new GridLayout(1, 2));
	
	/**
	 * Panel to input optional WLAN0 MAC address.
	 */
	private MACAddressPanel macAddressPanel0 = new MACAddressPanel(this);
	
	/**
	 * Panel to input optional WLAN1 MAC address.
	 */
	private MACAddressPanel macAddressPanel1 = new MACAddressPanel(this);
	
	
//	// OPERATION OPTIONS =======================
	
	/**
	 * Panel to include options for the operation to perform.
	 */
	private JPanel operationPanel = new JPanel(new GridLayout(1, 2));
	/**
	 * The hardware version is written only when the Update box is ticked, but the field must hold
	 * a valid value in either case.
	 */
	private JPanel hardwareVersionPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
	private JCheckBox hardwareVersionCheckBox = new JCheckBox("Update");
	private JTextField hardwareVersionField = new JTextField(5);
	
	
//	// CONNECTION ===============================
	
	/**
	 * Panel to include options for the connection configuration.
	 */
	private JPanel connectionPanel = new JPanel(new GridLayout(1, 2));
	private JPanel serialPortPanel = new JPanel(new GridBagLayout());
	private SerialPortComboBox serialPortComboBox = new SerialPortComboBox();
	private JButton serialPortRefreshButton = new JButton("Refresh");
	private JPanel buttonPanel = new JPanel(new GridBagLayout());
	private JButton runButton = new JButton("Run");
	
//	// ANALYSIS =================================
	
	private JPanel analysisPanel = new JPanel(new GridLayout(1, 2));
	private JTextArea analysisDumpTextArea = new JTextArea();
	private JTextArea analysisSummaryTextArea = new JTextArea();

// CONSTRUCTOR =================================================================
	
	public MainPanel(BrireNix_2 main) {
		setBorder(BorderFactory.createEtchedBorder());

		GUIFuncs.setTitledBorder(dipSwitchInstructionPanel, "DIP SWITCH CONFIGURATION");
		GUIFuncs.setTitledBorder(bootloaderPathPanel, "2nd Bootloader Path");
		GUIFuncs.setTitledBorder(macAddressPanel0, "MAC ADDRESS (WLAN0)");
		GUIFuncs.setTitledBorder(macAddressPanel1, "MAC ADDRESS (WLAN1)");
		GUIFuncs.setTitledBorder(hardwareVersionPanel, "HARDWARE VERSION");
		GUIFuncs.setTitledBorder(serialPortPanel, "SERIAL PORT");
		GUIFuncs.setTitledBorder(buttonPanel, "OPERATION");
		GUIFuncs.setTitledBorder(analysisPanel, "SYSCONFIG DUMP");
		
		analysisDumpTextArea.setBorder(BorderFactory.createEtchedBorder());
		analysisSummaryTextArea.setBorder(BorderFactory.createEtchedBorder());
				
		// Default Bootloader path set.
		bootloaderPathPanel.setText("./firmware/nrc7292_boot.bin");
		
		// Option panel initial state set.
		hardwareVersionPanel.setBackground(Color.WHITE);
		hardwareVersionCheckBox.setBackground(Color.WHITE);
		hardwareVersionField.setHorizontalAlignment(JTextField.CENTER);
		hardwareVersionField.setText("0");
		
		
		// Serial port panel initial state set.
		serialPortPanel.setBackground(Color.WHITE);
		serialPortComboBox.registerRefreshButton(serialPortRefreshButton);
		
		// Operation panel initial state set.
		buttonPanel.setBackground(Color.WHITE);
		
		// Analysis panel initial state set.
		analysisPanel.setBackground(Color.WHITE);
		
		// The dump area uses a larger font and a smaller preferred size than the summary area
		// beside it.
		analysisDumpTextArea.setPreferredSize(new Dimension(160, 160));
		analysisDumpTextArea.setLineWrap(true);
		analysisDumpTextArea.setEditable(false);
		analysisDumpTextArea.setFont(new Font("Monospaced", Font.PLAIN, 16));
		
		analysisSummaryTextArea.setPreferredSize(new Dimension(200, 200));
		analysisSummaryTextArea.setLineWrap(true);
		analysisSummaryTextArea.setEditable(false);
		analysisSummaryTextArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
		
		// Sub-panel configuration.
		setLayout(new BorderLayout());
		add(dipSwitchInstructionPanel, BorderLayout.NORTH);
		
		// GUIFuncs.add returns the container it filled, so the whole centre layout can be built as
		// one nested expression.
		GUIFuncs.add(centerPanel,
				bootloaderPathPanel,
				GUIFuncs.add(macAddressContainerPanel,
						macAddressPanel0, macAddressPanel1),
				GUIFuncs.add(operationPanel,
						GUIFuncs.add(hardwareVersionPanel,
								hardwareVersionCheckBox,
								hardwareVersionField),
						GUIFuncs.add(connectionPanel,
								GUIFuncs.add(serialPortPanel,
										serialPortComboBox, serialPortRefreshButton)),
						GUIFuncs.add(buttonPanel,
								runButton)));

		add(centerPanel, BorderLayout.CENTER);	
		
		GUIFuncs.add(analysisPanel,
				analysisDumpTextArea, analysisSummaryTextArea);
		add(analysisPanel, BorderLayout.SOUTH);
		
		// Event configuration.
		runButton.addActionListener( (ActionEvent event) -> {this.startOperation();} );
	}

// FUNCTIONS ===================================================================	
	
	/**
	 * Enable or disable components of this panel.
	 */
	private void setControl(boolean value) {
		// A disable turns off every child component; an enable turns everything on and then also
		// calls each MAC panel's resetControl with true.
		GUIFuncs.setEnabledRecursively(this, value);
		if (value) {
			macAddressPanel0.resetControl(value);
			macAddressPanel1.resetControl(value);
		}
	}
	
	/* INPUT VERIFICATION ======================================================*/
	
	private NewrafcAbort newrafcAbort = new NewrafcAbort();
	private String BOOTLOADER_INPUT_ERROR_MESSAGE = "The specified bootloader file does not exist.";
	private String HARDWARE_VERSION_INPUT_ERROR_MESSAGE = "Hardware version must be an integer between 0 and 65535.";
	/**
	 * Both MAC panels share this message, so the dialog does not say which interface failed.
	 */
	private String MAC_ADDRESS_INPUT_ERROR_MESSAGE = "The MAC address must be in the form \"HH:HH:HH:HH:HH:HH\" such that:\n" +
			"  1. Each H is a hexadecimal character (0~9 or a~f or A~F).\n" +
			"  2. The first octet HH is even. (i.e. ends with 0, 2, 4, 6, 8, A, C or E)\n" +
			"  3. The MAC address is not equal to \"FF:FF:FF:FF:FF:FF\" or \"00:00:00:00:00:00\".";
	
	/**
	 * Rejects anything Integer.parseInt rejects, such as "", " 5" or "99999999999", so the range
	 * check that follows never sees an overflowed value.
	 */
	private boolean isInt(String text) {
		try {
			Integer.parseInt(text);
			return true;
		}
		catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Checks run in a fixed order: bootloader file, hardware version, then MAC0 and MAC1. The
	 * first failure throws, and its message is shown in a single error dialog. For example,
	 * "70000" parses as an int but is above 0xffff, so the hardware version message is shown.
	 */
	private boolean verifyInputs(boolean checkXIPPaths) {
	    try {
			// bootloader path check.
			if (!pathExists(bootloaderPathPanel.getText(false))) {
				throw new Exception(BOOTLOADER_INPUT_ERROR_MESSAGE);
			}
			
			// hardware version input check.
			String hardwareVersionInput = hardwareVersionField.getText();
			if (!isInt(hardwareVersionInput)) {
				throw new Exception(HARDWARE_VERSION_INPUT_ERROR_MESSAGE);
			}
			int hardwareVersion = Integer.parseInt(hardwareVersionInput);
			if (hardwareVersion < 0 || 0xffff < hardwareVersion) {
				throw new Exception(HARDWARE_VERSION_INPUT_ERROR_MESSAGE);
			}
			
			// A MAC address is validated only when its panel will write it; otherwise its content
			// is ignored.
			if (macAddressPanel0.writesMACAddress() && !macAddressPanel0.isSupportedMACAddress()) {
				throw new Exception(MAC_ADDRESS_INPUT_ERROR_MESSAGE);
			}

			if (macAddressPanel1.writesMACAddress() && !macAddressPanel1.isSupportedMACAddress()) {
				throw new Exception(MAC_ADDRESS_INPUT_ERROR_MESSAGE);
			}
			
			return true;
		} catch (Exception e) {
			GUIFuncs.popUpErrorDialog(this, "Error", e.getMessage());
			return false;
		}
	}

	/* OPERATION ================================================================ */
	
	/**
	 * Operation Function.
	 */
	public void startOperation() {
		// Every input is read here on the event thread, before the worker starts, so the worker
		// never touches Swing components directly.
		if (!verifyInputs(true)) {
			return;
		}
		
		String serialPort = serialPortComboBox.getSelectedSerialPort();
		File boot = new File(bootloaderPathPanel.getText(true));
		boolean writeMacAddress0 = macAddressPanel0.writesMACAddress();
		// null tells updateSysConfig not to write this interface's MAC address.
		String macAddress0 = writeMacAddress0 ? macAddressPanel0.getMACAddress() : null;
		boolean writeMacAddress1 = macAddressPanel1.writesMACAddress();
		String macAddress1 = writeMacAddress1 ? macAddressPanel1.getMACAddress() : null;
		boolean writeHardwareVersion = hardwareVersionCheckBox.isSelected();
		// This cannot throw because verifyInputs has just accepted the same text.
		int hardwareVersion = Integer.parseInt(hardwareVersionField.getText());

		// Stays disabled until notifyComplete or notifyFail re-enables the controls.
		setControl(false);
		
		// initialize analysis text area.
		analysisDumpTextArea.setText("");
		analysisSummaryTextArea.setText("");
		
		// The update runs off the calling thread, and its result is rendered on the event thread.
		UtilThread.startThread(() -> { 
			byte[] sysconfig = NewrafcFunctions.updateSysConfig(serialPort, boot, macAddress0, macAddress1,
				writeHardwareVersion, hardwareVersion, this);

			int length = sysconfig.length;
			StringBuffer hexDump = new StringBuffer();
			// Puts eight bytes on each line. Ten bytes give " b0 b1 b2 b3 b4 b5 b6 b7\nb8 b9", and
			// the leading space is trimmed when the dump is displayed.
			for (int i = 0; i < length; i++) {
				hexDump.append((i > 0 && (i % 8) == 0) ? "\n" : " ");
				hexDump.append(String.format("%02x", sysconfig[i]));
			}
			// SysConfig reads fixed offsets up to byte 39, so a shorter array makes its
			// constructor throw on this worker thread.
			SysConfig sysConfig = new SysConfig(sysconfig);
			SwingUtilities.invokeLater(() -> {
				analysisDumpTextArea.setText(hexDump.toString().trim());
				analysisSummaryTextArea.setText(sysConfig.toString());
				
				// The MAC addresses parsed from the returned block overwrite any values shown
				// earlier through notifyReadMACAddress.
				macAddressPanel0.setReadMACAddress(sysConfig.getMACAddress0());
				macAddressPanel1.setReadMACAddress(sysConfig.getMACAddress1());
			});
			
			// Also writes the summary to standard output, using the same text as the summary area.
			System.out.println(sysConfig);
		});
	}
	
	public void abortOperation() {
		newrafcAbort.abort();
	}
	
	/**
	 * Check if the path exists or not.
	 */
	private static boolean pathExists(String path) {
		return (new File(path)).exists();
	}
	
	/* OBSERVER =================================================================*/
	
	@Override
	public void notifyComplete() {
		// reset control panel.
		SwingUtilities.invokeLater(() -> { setControl(true); });
	}

	/**
	 * Abort, level count, level and percentage notifications are accepted but do not change this
	 * panel.
	 */
	@Override
	public void notifyAbort() {
	}

	@Override
	public void notifyLevelCount(int levelCount) {
	}

	@Override
	public void notifyLevel(int level, String text) {
	}
	
	@Override
	public void notifyPercentage(double percentage) {
		// do nothing.
	}
	
	@Override
	public void notifyReadMACAddress(String macAddr, int wlanIndex) {
		// Posted to the event thread because it changes Swing components; a wlanIndex other than 0
		// or 1 is ignored.
		SwingUtilities.invokeLater(() -> {
			switch (wlanIndex) {
			case 0:
				macAddressPanel0.setReadMACAddress(macAddr);
				break;
			case 1:
				macAddressPanel1.setReadMACAddress(macAddr);
				break;
			}
		});
	}

	@Override
	public void notifyFail(String message) {
		// Shows the error before re-enabling, so the controls come back only after the dialog is
		// closed, since it is modal.
		SwingUtilities.invokeLater(() -> {
			GUIFuncs.popUpErrorDialog(this, "ERROR", message);
			setControl(true);
		});

	}
}
