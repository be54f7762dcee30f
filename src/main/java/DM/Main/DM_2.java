/*
 * Swing desktop tool that drives one NRC module over a serial link, run either in host/standalone
 * mode or in LMAC test mode. main shows a mode selector, and the chosen button disposes it and
 * builds the main frame on the event thread. LMAC mode adds a configuration side panel, a logo and
 * a carrier-sense noise estimator, and it initializes the country/channel/MCS synchronizer on
 * connect; host mode offers only MONITOR. START applies TX or RX settings or starts noise
 * estimation, and for TX, RX and MONITOR it starts a thread that feeds serial bytes to an LMAC
 * report monitor and passes each parsed report to the report panel on the event thread. The
 * module's operating flag is the shared state: it keeps the reader loop running and, through
 * resetControls, decides which controls are enabled.
 */
package DM.Main;

import DM.Configurations.ConfigurationPanel;
import DM.Configurations.TRXConfiguration;
import DM.ReportMonitor.ReportMasterPanel;
import DM.ReportReplay.ReportLog;
import DM.ReportReplay.ReportReplayModule;

import _Library.GUI.GUIFuncs;
import _Library.GUI.NRC.NoiseEstimator.CarrierSenseNoiseEstimator;
import _Library.GUI.NRC.NoiseEstimator.CarrierSenseNoiseEstimatorMonitor;
import _Library.GUI.NRC.TRXConfigurator.CountryChannelMCSSynchronizer;
import _Library.GUI.NRC.TRXConfigurator.CountryChannelMCSSynchronizerMonitor;
import _Library.GUI.NRC._General.NRCFrame;
import _Library.GUI.NRC._General.RAMFirmwareUploaderDialog;
import _Library.GUI._General.Modules.ImagePanel;
import _Library.General.ResourceManager;
import _Library.Parameters.NRC.Channel;
import _Library.Serial.NRC.LMACReport;
import _Library.Serial.NRC.NRC;
import _Library.Serial.NRC.NRCLMACReportMonitor;
import _Library.Util.UtilString;
import _Library.Util.UtilThread;

import __GeneralConfiguration.GeneralConfiguration;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * One frame that also observes noise-estimation completion, synchronizer panics and warnings, and
 * channel-table changes, all delivered as callbacks.
 */
public class DM_2 extends NRCFrame<NRC> implements CarrierSenseNoiseEstimatorMonitor, CountryChannelMCSSynchronizerMonitor {
	private static final long serialVersionUID = 1L;
	/**
	 * Passed to the NRCFrame constructor together with the RAM firmware uploader dialog, which is
	 * only created in LMAC mode (null otherwise).
	 */
	private static final boolean VERIFY_POST_UPLOAD_FW_IO = true;
	
	// program info
	public String getProgramTitle() { return "DM"; }
	/**
	 * Version numbers come from the package-level constants in Version.
	 */
	public int getMajorVersion() { return Version.MAJOR; }
	public int getMinorVersion() { return Version.MINOR; }
	public int getPatchVersion() { return Version.PATCH; }
	
	// report replay
	private JMenu replayMenu = new JMenu("Replay");
	/**
	 * Load is enabled in every state, while save needs a connection; see resetControls.
	 */
	private JMenuItem loadReplayMenuItem = new JMenuItem("Load Replay");
	private JMenuItem saveReplayMenuItem = new JMenuItem("Save Replay");
	
	// operation fields
	// - LMAC operation only
	private JPanel leftPanel;
	/**
	 * Created in both modes, but initialized only in LMAC mode, on serial connect.
	 */
	private CountryChannelMCSSynchronizer countryChannelMCSSynchronizer;
	/**
	 * Null in host mode, and every use of it sits behind an isLMACMode check.
	 */
	private ConfigurationPanel configPanel;
	private ImagePanel logoPanel;
	
	// common GUI elements
	private JPanel bottomPanel;
	private JPanel modeSelectionPanel;
	private JLabel modeLabel;
	private JComboBox<String> modeComboBox;
	// - LMAC operation only
	private JButton modeShowHideButton;
	
	private JPanel samplingPeriodPanel;
	private JLabel samplingPeriodLabel;
	private JComboBox<Double> samplingPeriodComboBox;

	private JPanel operationPanel;
	private JButton startButton;
	private JButton abortButton;
	
	// modes
	public static final String TX = "TX";
	public static final String RX = "RX";
	public static final String MONITOR = "MONITOR";
	public static final String NOISE = "NOISE";
	/**
	 * Host mode can only monitor, because TX, RX and NOISE depend on the LMAC configuration panel
	 * and the noise estimator.
	 */
	public static final String[] HOST_OPERATION_MODES = { MONITOR };
	public static final String[] LMAC_OPERATION_MODES = { TX, RX, MONITOR, NOISE };
	
	// sampling period options
	private static final Double[] SAMPLING_PERIODS = { 0.5, 1.0, 2.0, 5.0, 10.0 };
	
	/**
	 * Component currently in the frame's CENTER slot, swapped by updateCurrentPanel between the
	 * report panel and the noise estimator.
	 */
	private JPanel currentPanel;
	private ReportMasterPanel reportMasterPanel;
	private CarrierSenseNoiseEstimator noiseEstimator;
	
	private final NRC nrc;
	private final boolean isLMACMode;
	
	private JFileChooser fileChooser = new JFileChooser();
	/**
	 * Reader thread created by startMonitoring and joined by stopMonitoring.
	 */
	private Thread monitoringThread;
	
	/**
	 * Clock handed to the report panel's real-time thread when monitoring starts.
	 */
	private Supplier<Long> CURRENT_TIME_SUPPLIER = () -> System.currentTimeMillis();
	
	/**
	 * Builds every component first, then setupPanels and setupMenu lay them out. resetControls
	 * runs before pack so that the first enabled states already match the module's connection and
	 * operating state.
	 */
	private DM_2(NRC nrc, boolean isLMACMode) {
		super(nrc, VERIFY_POST_UPLOAD_FW_IO, isLMACMode ? new RAMFirmwareUploaderDialog() : null);
		this.nrc = nrc;
		this.isLMACMode = isLMACMode;
		countryChannelMCSSynchronizer = new CountryChannelMCSSynchronizer(nrc, this);
		if (isLMACMode) {
			// initialize components
			leftPanel = new JPanel(new BorderLayout());
			configPanel = new ConfigurationPanel(countryChannelMCSSynchronizer, nrc);
			logoPanel = createLogoPanel();
			noiseEstimator = new CarrierSenseNoiseEstimator(this, nrc);
		}
		
		// we always want the operation panel to be a row of components with the following specifications:
		// [ operation mode ] [ sampling period ] [start] [abort]
		bottomPanel = new JPanel(new GridLayout(1, 2));
		modeSelectionPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		modeLabel = new JLabel("Mode:");
		modeComboBox = new JComboBox<>(isLMACMode ? LMAC_OPERATION_MODES : HOST_OPERATION_MODES);
		// Changing the mode can swap the center panel, and it re-runs resetControls because the
		// config panel enables its fields per mode.
		modeComboBox.addActionListener(event -> {
			updateCurrentPanel();
			resetControls();
		});
		// NOTE modeShowHideButton is specific to LMAC operation
		if (isLMACMode) {
			modeShowHideButton = new JButton("Show/Hide Config");
			// Toggles only the left config column; the center panel and bottom row stay in place.
			modeShowHideButton.addActionListener(event -> leftPanel.setVisible(!leftPanel.isVisible()));
		}
		modeSelectionPanel.setBorder(BorderFactory.createEtchedBorder());
		samplingPeriodPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		samplingPeriodLabel = new JLabel("Sampling Period (s):");
		samplingPeriodComboBox = new JComboBox<>(SAMPLING_PERIODS);
		// 1.0 is one of SAMPLING_PERIODS, so it becomes the initial selection.
		GUIFuncs.selectIfExists(samplingPeriodComboBox, 1.0); // this is the default we'd like to set
		samplingPeriodPanel.setBorder(BorderFactory.createEtchedBorder());
		operationPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		startButton = new JButton("START");
		startButton.addActionListener(event -> startButtonAction());
		abortButton = new JButton("ABORT");
		abortButton.addActionListener(event -> abortButtonAction());
		operationPanel.setBorder(BorderFactory.createEtchedBorder());
		
		reportMasterPanel = new ReportMasterPanel();
		
		// setup application frame
		GUIFuncs.setIcon(DM_2.this, ResourceManager.retrieve("nrc_chip_icon.png"));
		// The title shows which of the two modes was picked in the selector.
		setTitle(String.format("%s [%s]", GeneralConfiguration.getProgramTitle(DM_2.this), isLMACMode ? "LMAC Test Mode" : "Host/Standalone Mode"));
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setMinimumSize(new Dimension(640, 640));
		
		setupPanels();
		setupMenu();
		
		resetControls();
		
		pack();
		// Grows the packed size by 50 pixels in each direction, e.g. 700x660 becomes 750x710.
		setSize(getSize().width + 50, getSize().height + 50);
		setLocationRelativeTo(null);
	}
	
	/**
	 * In host mode the mode selector row is never added to the frame, so the combo box silently
	 * keeps its only entry, MONITOR. The START and ABORT buttons share the sampling-period row.
	 */
	private void setupPanels() {
		setLayout(new BorderLayout());
		if (isLMACMode) {
			// left side controls
			bottomPanel.setBorder(BorderFactory.createEtchedBorder());
			leftPanel.add(logoPanel, BorderLayout.NORTH);
			leftPanel.add(new JScrollPane(configPanel), BorderLayout.CENTER);
			
			add(leftPanel, BorderLayout.WEST);
			add(GUIFuncs.add(bottomPanel,
						GUIFuncs.add(modeSelectionPanel, modeLabel, modeComboBox)
						)
					);
		}
		
		add(GUIFuncs.add(bottomPanel,
						GUIFuncs.add(samplingPeriodPanel, samplingPeriodLabel, samplingPeriodComboBox, startButton, abortButton)
						),
				BorderLayout.SOUTH
		);
		

		// Appended after the label and combo box, so it sits rightmost in the mode row.
		if (isLMACMode) {
			modeSelectionPanel.add(modeShowHideButton);
		}
		
		// Places the initial center panel; it needs modeComboBox and reportMasterPanel to exist
		// already.
		updateCurrentPanel();
	}
	
	/**
	 * Adds the Replay menu to the bar returned by getJMenuBar, so the superclass must already have
	 * installed one.
	 */
	private void setupMenu() {
		final JMenuBar menuBar = getJMenuBar();
		menuBar.add(GUIFuncs.add(replayMenu, loadReplayMenuItem, saveReplayMenuItem));
		
		loadReplayMenuItem.addActionListener(event -> {
			if(fileChooser.showOpenDialog(DM_2.this) != JFileChooser.APPROVE_OPTION) { return; }
			
			try {
				// A replay opens in its own window built from the file alone, which is why loading
				// is allowed even while disconnected.
				final ReportLog reportLog = ReportLog.loadFromFile(fileChooser.getSelectedFile());
				final String filePath = fileChooser.getSelectedFile().getAbsolutePath();
				final ReportReplayModule reportReplayModule = new ReportReplayModule(reportLog, filePath);
				reportReplayModule.setVisible(true);
			} catch(IOException e) {
				displayErrorMessage(e.getMessage());
				e.printStackTrace();
			}
		});
		saveReplayMenuItem.addActionListener(event -> {
			final String dateString = UtilString.timestamp2datetime(System.currentTimeMillis(), "_");
			
			// set default name for file
			fileChooser.setSelectedFile(new File(String.format("DM_LOG_%s.csv", dateString)));
			if (fileChooser.showSaveDialog(DM_2.this) != JFileChooser.APPROVE_OPTION) { return; }
			
			// save to file
			final File file = fileChooser.getSelectedFile();
			// CREATE plus TRUNCATE_EXISTING overwrites a chosen existing file instead of
			// appending. The log is written as its toString text, encoded with the platform
			// default charset.
			try {Files.write(file.toPath(), reportMasterPanel.getReportLog().toString().getBytes(), StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);} catch(IOException e) {
				displayErrorMessage(e.getMessage());
				e.printStackTrace();
			}
		});
	}
		
	/**
	 * Picks the noise estimator only for NOISE and the report panel otherwise. The layout is
	 * touched only when that choice changes, e.g. switching TX to RX keeps the same report panel
	 * and skips revalidate.
	 */
	public void updateCurrentPanel() {
		JPanel modePanel = reportMasterPanel;
		if (GUIFuncs.getSelectedElement(modeComboBox).equals(NOISE)) { modePanel = noiseEstimator; }
		
		if (!modePanel.equals(currentPanel)) {
			if (currentPanel != null) {
				remove(currentPanel);
			}
			currentPanel = modePanel;
			add(modePanel, BorderLayout.CENTER);
			revalidate();
			repaint();
		}
	}
	
	/**
	 * When disconnected, every content-pane control is disabled and only Load Replay stays active.
	 * When connected, the config panel adapts to the mode, and START versus ABORT, the mode box
	 * and the sampling period follow the operating flag, so settings cannot change during a run.
	 */
	@Override
	public void resetControls() {
		super.resetControls();
		final boolean isConnected = nrc.isConnected();
		final boolean isOperating = nrc.isOperating();
		
		GUIFuncs.setEnabledRecursively(getContentPane(), isConnected);
		
		// report replay
		loadReplayMenuItem.setEnabled(true);
		saveReplayMenuItem.setEnabled(isConnected);
		
		// Returning here leaves all content-pane controls disabled, as set just above.
		if (!isConnected) { return; }
		if (isLMACMode) { configPanel.resetControl(GUIFuncs.getSelectedElement(modeComboBox)); }
		
		startButton.setEnabled(!isOperating);
		abortButton.setEnabled(isOperating);
		modeComboBox.setEnabled(!isOperating);
		samplingPeriodComboBox.setEnabled(!isOperating);
	}
	
	// operation methods
	private void applyTXConfiguration(TRXConfiguration config) throws InterruptedException {
		nrc.stopTransmission();
		
		nrc.setChannelByIndex(config.getChannel().index);
		nrc.setMCS(config.getMCS());
		nrc.setTXPower(config.getTXPower());
		
		nrc.setPacketLength(config.getPacketLength());
		nrc.setPacketInterval(config.getPacketInterval());
		nrc.setContinuousTransmission(true);
		
		// aggregation
		nrc.setAgg(config.isAMPDUEnabled());
		
		// disable some parameters for now
		nrc.setTravelingPilot(false);
		
		nrc.setRateControl(config.isRateControlEnabled());
		nrc.setSGI(config.isSGIEnabled());
		
		nrc.setAckType(config.getAckType());
		
		nrc.startTransmissionAsync(0);
	}
	/**
	 * RX stops transmission and sets only the channel; the other TX settings on the module are
	 * left unchanged.
	 */
	private void applyRXConfiguration(TRXConfiguration config) throws InterruptedException {
		nrc.stopTransmission();
		
		nrc.setChannelByIndex(config.getChannel().index);
	}
	/**
	 * Clears the previous log and graph values, so a saved replay holds only the latest run. It
	 * then starts the panel's real-time thread and a separate serial reader thread.
	 */
	private void startMonitoring() {
		this.reportMasterPanel.getReportLog().clear();
		this.reportMasterPanel.clearGraphValues();
		
		this.reportMasterPanel.startRealTimeThread(CURRENT_TIME_SUPPLIER);
		
		this.monitoringThread = UtilThread.startThread(() -> {
			try {
				nrc.clear();
				// Requests periodic reports at the selected sampling period in seconds, whereas
				// onSerialConnect sets 0.0.
				nrc.setReport(GUIFuncs.getSelectedElement(samplingPeriodComboBox).doubleValue());
				final NRCLMACReportMonitor reportMonitor = new NRCLMACReportMonitor();

				// register report monitor
				nrc.registerSerialReadObserver(reportMonitor);

				// Runs until the operating flag is cleared, by stopMonitoring or any other
				// setOperating(false).
				while (nrc.isOperating()) {
					// Reading exactly the count reported as available keeps the blocking reads
					// from waiting for bytes that haven't arrived.
					final int numOfBytes = nrc.bytesAvailable();

					// BLOCKING read all available bytes
					for (int i = 0; i < numOfBytes; i++) { nrc.readBlocking(); }
					// reportMonitor.fetchReport() returns fetched packet or null
					final LMACReport report = reportMonitor.fetchReport();
					if (report != null) { 
						// Queued onto the event thread because this code runs on the reader
						// thread.
						SwingUtilities.invokeLater(() -> this.reportMasterPanel.updateReport(report));
					} else {
						// Sleeps 1 ms only when no report is complete, so a backlog of reports is
						// drained without delay.
						UtilThread.sleep(1);
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		});
	}
	
	/**
	 * Clearing the operating flag first lets the reader loop exit, which the join below waits for.
	 */
	private void stopMonitoring() {
		setOperating(false);
		
		this.reportMasterPanel.stopRealTimeThread();
		UtilThread.join(this.monitoringThread);
	}
	
	/**
	 * Sets operating before configuring so the controls lock at once. A failed format check or a
	 * configuration exception clears it again. MONITOR needs no configuration, NOISE is handed to
	 * the estimator, and TX, RX and MONITOR continue into monitoring.
	 */
	private void startButtonAction() {
		setOperating(true);
		final String selectedMode = GUIFuncs.getSelectedElement(modeComboBox);
		
		// configure TX/RX
		// - NOTE only for LMAC mode
		if (isLMACMode) {
			if (!configPanel.parameterFormatCheck(selectedMode)) { setOperating(false); return; }
			try {
				final TRXConfiguration config = configPanel.getConfiguration();
				switch(selectedMode) {
				case TX: applyTXConfiguration(config); break;
				case RX: applyRXConfiguration(config); break;
				case NOISE: noiseEstimator.start(nrc); break;
				}
			} catch(Exception e) {
				displayErrorMessage(e.getMessage());
				e.printStackTrace();
				// Nothing starts on a module left half configured.
				setOperating(false);
				return;
			}
		}
		
		switch(selectedMode) {
		// start monitoring
		case TX: case RX: case MONITOR: startMonitoring(); return;
		}
	}
	
	/**
	 * NOISE only clears the estimator's running flag; the operating flag is cleared separately in
	 * onCarrierSenseNoiseEstimationDone.
	 */
	private void abortButtonAction() {
		final String selectedMode = GUIFuncs.getSelectedElement(modeComboBox);
		
		switch(selectedMode) {
		// stop monitoring
		case TX: case RX: case MONITOR: stopMonitoring(); return;
		case NOISE: noiseEstimator.setRunning(false); return;
		}
	}

	@Override
	public void onCountryChannelMCSSynchronizerPanic(Exception e) {
		GUIFuncs.popUpErrorDialog(this, "ERROR", e.getMessage());
	}

	@Override
	public void onCountryChannelMCSSynchronizerWarning(String message) {
		GUIFuncs.popUpWarningDialog(this, "WARNING", message);
	}
	
	/**
	 * Turns reports off with setReport(0.0) until monitoring starts. If setup is interrupted, the
	 * error is shown and the module disconnects; in every case the controls are refreshed
	 * afterwards.
	 */
	@Override
	public void onSerialConnect() {
		try {
			nrc.clear();
			nrc.setReport(0.0);

			if (isLMACMode) { countryChannelMCSSynchronizer.initialize(); }
		} catch (InterruptedException e) {
			displayErrorMessage(e.getMessage());
			nrc.disconnect();
		} finally {
			resetControls();
		}
	}

	@Override
	protected void onSerialDisconnect() {
		
	}
	
	/**
	 * Every operating-state change goes through here, so the enabled controls follow the flag
	 * immediately.
	 */
	private void setOperating(boolean value) {
		this.nrc.setOperating(value);
		this.resetControls();
	}
	
	@Override
	public void onCarrierSenseNoiseEstimationDone() { setOperating(false); }
	
	/**
	 * If the image fails to load, the trace is printed and an empty bordered-less panel is still
	 * returned, so callers never get null.
	 */
	private static ImagePanel createLogoPanel() {
		// logo panel
		final ImagePanel logoPanel = new ImagePanel(1);
		final BufferedImage image;
		try {
			image = ImageIO.read(ResourceManager.retrieve("newracom_logo_dark_long.png"));
			logoPanel.setBorder(BorderFactory.createLineBorder(new Color(128, 128, 128)));
			logoPanel.setImage(image);
			logoPanel.setPreferredSize(new Dimension(image.getWidth(), image.getHeight()));
		} catch (Exception e) { e.printStackTrace(); }
		return logoPanel;
	}

	@Override
	public void onChannelTableChange(Map<Integer, List<Channel>> channelTable) {
		// Only the channel list stored under key 1 is passed on, as the estimator's 1 MHz
		// channels.
		noiseEstimator.update1MHzChannels(channelTable.get(1));
	}
	
	/**
	 * Closing the selector exits the program, and either button replaces it with the main frame in
	 * the matching mode.
	 */
	private static void popUpDMModeSelector() {
		final JFrame dmModePopUpSelectorFrame = new JFrame();
		GUIFuncs.setIcon(dmModePopUpSelectorFrame, ResourceManager.retrieve("nrc_chip_icon.png"));
		dmModePopUpSelectorFrame.setTitle("DM Mode Selection");
		dmModePopUpSelectorFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		dmModePopUpSelectorFrame.setAlwaysOnTop(true);
		
		dmModePopUpSelectorFrame.add(createLogoPanel(), BorderLayout.NORTH);
		
		final JPanel dmModeSelectionPanel = new JPanel(new GridLayout(2, 1));
		final JButton hostModeButton = new JButton("Host/Standalone Mode");
		final JButton lmacModeButton = new JButton("LMAC Mode");
		
		// register action listener
		hostModeButton.addActionListener(event -> startDM(dmModePopUpSelectorFrame, false));
		lmacModeButton.addActionListener(event -> startDM(dmModePopUpSelectorFrame, true));
		
		GUIFuncs.setFocusable(false, hostModeButton, lmacModeButton);
		GUIFuncs.setBackground(Color.DARK_GRAY, dmModeSelectionPanel, hostModeButton, lmacModeButton);
		GUIFuncs.setForeground(Color.WHITE, hostModeButton, lmacModeButton);
		
		dmModePopUpSelectorFrame.add(GUIFuncs.add(dmModeSelectionPanel, hostModeButton, lmacModeButton), BorderLayout.CENTER);
		
		dmModePopUpSelectorFrame.setSize(350, 200);
		dmModePopUpSelectorFrame.setLocationRelativeTo(null); // screen center
		dmModePopUpSelectorFrame.setVisible(true);
	}
	
	
	/**
	 * Disposes the selector, then builds the frame in a later event-thread task around a newly
	 * created module of the configured chip type.
	 */
	private static void startDM(JFrame selector, boolean lmacModeSelected) {
		selector.dispose();
		
		SwingUtilities.invokeLater(() -> {
			final DM_2 main = new DM_2(NRC.createModule(GeneralConfiguration.NRC7292), lmacModeSelected);
			main.setVisible(true);
		});
	}
	
	public static void main(String[] args) {
		// Everything, including the selector, is built on the Swing event thread.
		SwingUtilities.invokeLater(() -> popUpDMModeSelector());
	}
}
