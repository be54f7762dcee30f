/*
 * Modal dialog for uploading boot and firmware images to a board over a serial port in RAM mode.
 * The upload button checks that both chosen files exist, reads the port and paths, then runs
 * NewrafcFunctions.uploadFirmware on a separate thread with this dialog as its observer. While the
 * upload runs, the controls are disabled and closing is blocked. The observer callbacks update the
 * title, progress bar and MAC fields, and success or failure restores the title, the bar and the
 * controls. notifyLevelCount must arrive before notifyLevel so that the title can show a total.
 */
package _Library.GUI.NRC._General;

import _Library.Firmware.NewrafcFunctions;
import _Library.Firmware.NewrafcObserver;
import _Library.GUI.GUIFuncs;
import _Library.GUI._General.Modules.PathPanel;
import _Library.GUI._General.Serial.SerialPortComboBox;
import _Library.General.ResourceManager;
import _Library.Util.UtilThread;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class RAMFirmwareUploaderDialog extends FirmwareUploaderDialog implements NewrafcObserver {
	/* Serial Version UID */
	private static final long serialVersionUID = 1L;

	/* Default Directory */
	private final File DEFAULT_DIRECTORY = new File("./firmware");

	/* Firmware File Names */
	private static final String DEFAULT_BOOT = "nrc7292_boot.bin";
	/**
	 * Looked up inside DEFAULT_DIRECTORY once, in setupPanels, to preselect the two paths.
	 */
	private static final String DEFAULT_FW = "nrc7292_lmactest_freertos.bin";

	/* Top Panel */
	private JPanel mainPanel = new JPanel(new BorderLayout());
	private JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
	private SerialPortComboBox serialPortComboBox = new SerialPortComboBox();
	/**
	 * The combo box makes the refresh button, so it is paired with that combo box.
	 */
	private JButton serialPortRefreshButton = serialPortComboBox.createRefreshButton();

  /* Center Panel */
  private JPanel centerPanel = GUIFuncs.createBoxLayoutPanel();

  /* Boot and Firmware File Path Panels */
  private PathPanel bootPanel = new PathPanel(DEFAULT_DIRECTORY);
  private PathPanel fwPanel = new PathPanel(DEFAULT_DIRECTORY);

  /* MAC Address Panels */
  private JPanel macAddressMasterPanel = new JPanel(new GridLayout(1, 2));
  private JPanel macAddressPanel0 = new JPanel(new FlowLayout(FlowLayout.CENTER));
  private JPanel macAddressPanel1 = new JPanel(new FlowLayout(FlowLayout.CENTER));

  /* MAC Address Label */
  private JLabel macAddressLabel0 = new JLabel("WLAN0:");
  private JLabel macAddressLabel1 = new JLabel("WLAN1:");

  /* MAC Address Text Field */
  private JTextField macAddressField0 = new JTextField(12);
  private JTextField macAddressField1 = new JTextField(12);

  /* Upload Panel */
  private JPanel uploadPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
  private JButton uploadButton = new JButton("Upload Firmware");
  
  /* Progress Panel */
  private JPanel progressPanel = new JPanel(new BorderLayout());
  /**
   * Range 0 to 100 matches the scaling in notifyPercentage.
   */
  private JProgressBar progressBar = new JProgressBar(SwingConstants.HORIZONTAL,0,100);

  /* Title */
  private static final String TITLE = "Firmware Uploader (RAM Mode)";
  
  /* Progress Level Count */
  private int progressLevelCount;

  /* Constructor */
  public RAMFirmwareUploaderDialog() {
    // setupPanels must run before setupButtonActions, since the listeners use components that
    // setupPanels lays out; being modal, showing the dialog blocks the caller until it is hidden.
    GUIFuncs.setIcon(this, ResourceManager.retrieve("nrc_chip_icon.png"));
    
    /* Default Settings */
    setModal(true);

    /* Title */
    setTitle(TITLE);
    
    /* Setup Panels */
    setupPanels();

    /* Action Handling */
    setupButtonActions();
  }

  public PathPanel getBootPanel() {
  	return bootPanel;
  }
  
  public PathPanel getFirmwarePanel() {
  	return fwPanel;
  }
  
  /* Setup Panels and their Components*/
  private void setupPanels() {
  	/* Boot and Firmware File Paths */
  	String directoryPath = DEFAULT_DIRECTORY.getAbsolutePath();
  	System.out.println((new File(directoryPath)).getAbsolutePath());
  	// Paths are joined with "/", e.g. the absolute firmware folder plus "/nrc7292_boot.bin".
  	File boot = new File(directoryPath + "/" + DEFAULT_BOOT);
  	File fw = new File(directoryPath + "/" + DEFAULT_FW);
  	
  	// A default is preselected only if the file exists, otherwise the panel keeps its own initial
  	// state.
  	if (boot.exists()) {
  		bootPanel.setSelectedPath(boot.getAbsolutePath());
  	}
  	
  	if (fw.exists()) {
    	fwPanel.setSelectedPath(fw.getAbsolutePath());
  	}
  	
  	/* Change Borders */
  	bootPanel.setBorder(BorderFactory.createTitledBorder("Boot File Path"));
  	fwPanel.setBorder(BorderFactory.createTitledBorder("Firmware File Path"));
  	macAddressMasterPanel.setBorder(BorderFactory.createTitledBorder("MAC Address"));

  	/* Configure text fields */
  	GUIFuncs.setEditable(false, macAddressField0, macAddressField1);
  	GUIFuncs.setBackground(Color.WHITE, macAddressField0, macAddressField1);
  	macAddressField0.setHorizontalAlignment(SwingConstants.CENTER);
  	macAddressField1.setHorizontalAlignment(SwingConstants.CENTER);

  	/* Add panels to top panel */
  	mainPanel.add(GUIFuncs.add(topPanel, serialPortComboBox, serialPortRefreshButton),
  			BorderLayout.NORTH);

  	/* Add panels to center panel */
  	centerPanel.add(bootPanel);
  	centerPanel.add(fwPanel);

  	// The MAC panel is added after the two path panels, so it appears below them in the box
  	// layout.
  	GUIFuncs.add(centerPanel,
  			GUIFuncs.add(macAddressMasterPanel,
  					GUIFuncs.add(macAddressPanel0, macAddressLabel0, macAddressField0),
  					GUIFuncs.add(macAddressPanel1, macAddressLabel1, macAddressField1)));
  	/* Finish adding to main panel */
  	mainPanel.add(GUIFuncs.add(centerPanel, GUIFuncs.add(uploadPanel, uploadButton)),
  			BorderLayout.CENTER);
  	// The progress bar sits in SOUTH, under the upload button, which is appended last to the
  	// center panel.
  	mainPanel.add(GUIFuncs.add(progressPanel, progressBar),
  			BorderLayout.SOUTH);
  	
  	/* Add to dialog */
  	add(mainPanel);
  	
  	/* Pack the dialog */
  	pack();
  }
  
  /** Set Control */
  private void setControl(boolean value) {
  	/* Set to default close operation */
  	setDefaultCloseOperation(value ? WindowConstants.HIDE_ON_CLOSE : WindowConstants.DO_NOTHING_ON_CLOSE);
  	
  	/* Set enabled components */
  	GUIFuncs.setEnabled(value,
  			/* Serial Port*/
  			serialPortComboBox,
  			serialPortRefreshButton,
  			/* Paths */
  			bootPanel,
  			fwPanel,
  			/* Button control */
  			uploadButton
  			);  	
  }
  
  /* Get Serial Port Combo Box */
  public SerialPortComboBox getSerialPortComboBox() {
  	return serialPortComboBox;
  }

  /* Display Error */
  private void displayErrorMessage(String errorMessage) {
  	// Queued on the event dispatch thread, so the message can be requested from any thread.
  	SwingUtilities.invokeLater(new Runnable() {
  		@Override
  		public void run() {
		    JOptionPane.showMessageDialog(RAMFirmwareUploaderDialog.this, errorMessage,
		    		"ERROR", JOptionPane.ERROR_MESSAGE,
		    		null);
  		}
  	});
  }

  /* Setup button actions */
  private void setupButtonActions() {
  	/* Listen for upload button */
  	uploadButton.addActionListener((event) -> {
      /* Handle errors */
      if (!bootPanel.selectedPathExists()) {
      	// Returns before anything is disabled, so after a missing-file error the dialog stays
      	// usable.
      	displayFileNotFoundErrorMessage("boot");
      	return;
      }

      if (!fwPanel.selectedPathExists()) {
      	displayFileNotFoundErrorMessage("firmware");
        return;
      }

      // Values are read here on the event thread at click time, and the worker lambda captures
      // those copies.
      String bootPath = bootPanel.getSelectedPath();
      String fwPath = fwPanel.getSelectedPath();
      String serialPort = serialPortComboBox.getSelectedSerialPort();

      /* Apply firmware uploader */
      setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      // Runs at 460800 baud and passes this dialog as the observer that receives progress
      // callbacks.
      UtilThread.startThread(() -> 
      	NewrafcFunctions.uploadFirmware(serialPort, bootPath, fwPath, 460800,
      			this)
      );
      
      // Controls are only re-enabled by notifyComplete or notifyFail; setControl(false) also keeps
      // the window from closing.
      setControl(false);
  	});
  }

  /* Display No File Error*/
  private void displayFileNotFoundErrorMessage(String item) {
  	displayErrorMessage(String.format("The %s file specified by the path does not exist!",
  			item));
  }

	@Override
	public void notifyLevelCount(int levelCount) {
	  // Stored for later notifyLevel titles; until this is called the total shows as 0.
	  progressLevelCount = levelCount;
	}

	@Override
	public void notifyLevel(int progressLevel, String description) {
		// E.g. description "Erase", level 2, count 5 gives the title "Erase [2/5]".
		SwingUtilities.invokeLater(() ->
			setTitle(String.format("%s [%d/%d]", description,
					progressLevel, progressLevelCount)));
	}

	@Override
	public void notifyPercentage(double percentage) {
	  // Expects a fraction; 0.375 becomes 37 because the cast truncates toward zero.
	  SwingUtilities.invokeLater(() -> progressBar.setValue((int) (100.0*percentage)));
	}

	@Override
	public void notifyComplete() {
		SwingUtilities.invokeLater(() -> {
			GUIFuncs.popUpPlainDialog(this, "SUCCESS",
					"Firmware was successfully uploaded to the board.");
			// Resetting the bar and title readies the dialog for another upload.
			progressBar.setValue(0);
			setTitle(TITLE);
			// Restores HIDE_ON_CLOSE and re-enables the port, path and upload controls.
			setControl(true);
		});
	}

	@Override
	public void notifyReadMACAddress(String macAddr, int wlanIndex) {
		// Only indices 0 and 1 map to a field; any other index is ignored.
		if (wlanIndex == 0) {
			macAddressField0.setText(macAddr);
		} else if (wlanIndex == 1) {
			macAddressField1.setText(macAddr);
		}
	}
	
	@Override
	public void notifyFail(String message) {
		SwingUtilities.invokeLater(() -> {
			// Shows a fixed text rather than the message argument.
			GUIFuncs.popUpErrorDialog(this, "ERROR", "Firmware could not be uploaded to the board.");
			progressBar.setValue(0);
			setTitle(TITLE);
			// Same reset as notifyComplete, so the user can retry.
			setControl(true);
		});
	}

	@Override
	public void notifyAbort() {
		// Only prints a marker line to standard output.
		System.out.println("[Firmware Uploader Dialog: NOTIFY ABORT]");
	}
}
