/*
 * Runs a Swing window that drives a radio module through an NRC object and shows the results as
 * TX, RX and noise tabs. When an operation starts, the configuration is validated, the window is
 * marked as operating, and a worker thread takes over. For TX and RX the thread first applies the
 * configuration to the module, then runs a polling loop for the chosen mode. For NOISE it hands
 * control to the noise panel instead. Each loop subtracts a counter baseline taken at the start,
 * posts progress to the panels with invokeLater, and stops on completion, on a timeout, or when
 * abortOperation sets the shared escape flag. It then adds a result row. The synchronizer
 * callbacks report errors and warnings and pass 1 MHz channels to the noise panel.
 */
package NORROTEC.Main;

import NORROTEC.Configurations.ConfigurationPanel;
import NORROTEC.Configurations.TRXConfiguration;
import NORROTEC.Operation.OperationPanel;
import NORROTEC.PanelsTRX.ResultPanel;
import NORROTEC.PanelsTRX.ResultPanelRX;
import NORROTEC.PanelsTRX.ResultPanelTX;
import NORROTEC.PanelsTRX.TRXProgressPanel;

import _Library.GUI.GUIFuncs;
import _Library.GUI.NRC.NoiseEstimator.CarrierSenseNoiseEstimator;
import _Library.GUI.NRC.NoiseEstimator.CarrierSenseNoiseEstimatorMonitor;
import _Library.GUI.NRC.TRXConfigurator.CountryChannelMCSSynchronizer;
import _Library.GUI.NRC.TRXConfigurator.CountryChannelMCSSynchronizerMonitor;
import _Library.GUI.NRC._General.NRCFrame;
import _Library.GUI.NRC._General.RAMFirmwareUploaderDialog;
import _Library.General.ResourceManager;
import _Library.Parameters.NRC.AckType;
import _Library.Parameters.NRC.Channel;
import _Library.Parameters.NRC.MaxDutyLengthTable;
import _Library.Serial.NRC.NRC;

import __GeneralConfiguration.GeneralConfiguration;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class NORROTEC_2 extends NRCFrame<NRC> implements 
														CarrierSenseNoiseEstimatorMonitor,
														CountryChannelMCSSynchronizerMonitor
														{

	private static final long serialVersionUID = 1L;

	private static final boolean VERIFY_POST_UPLOAD_FW_IO = true;

	private NRC nrc;
	private Thread operationThread;
	/**
	 * Written on the Swing thread by abortOperation and read by the worker loops; volatile makes
	 * each loop see the change instead of spinning forever.
	 */
	private volatile boolean operationEscapeFlag;
	private final CountryChannelMCSSynchronizer countryChannelMCSSynchronizer;
	
	@Override
	public String getProgramTitle(){
		return "NORROTEC";
	}
	@Override
	public int getMajorVersion() {
		return Version.MAJOR;
	}
	@Override
	public int getMinorVersion() {
		return Version.MINOR;
	}
	@Override
	public int getPatchVersion() {
		return Version.PATCH;
	}	

	private final JPanel controlPanel = new JPanel(new BorderLayout());
	private final ConfigurationPanel configurationPanel;
	private final OperationPanel operationPanel;
	private final JTabbedPane centerPane = new JTabbedPane();
	private final ResultPanel txPanel = new ResultPanelTX();
	private final ResultPanel rxPanel = new ResultPanelRX();
	private final CarrierSenseNoiseEstimator noisePanel;
	
	/**
	 * Used only by RX runs with auto timeout, to detect when the CRC-OK count stops growing.
	 */
	private final CountChangeDetector crcOKChangeDetector = new CountChangeDetector();
	
	/**
	 * The synchronizer must exist before the configuration panel, which receives it. The window
	 * takes half the screen width and 80% of its height, so a 1920x1080 screen gives 960x864.
	 * Panels are laid out before resetControls so that resetControls has components to update.
	 */
	private NORROTEC_2(NRC nrc) {
		super(nrc, VERIFY_POST_UPLOAD_FW_IO, new RAMFirmwareUploaderDialog());
		this.nrc = nrc;
		countryChannelMCSSynchronizer = new CountryChannelMCSSynchronizer(nrc, this);
		configurationPanel = new ConfigurationPanel(this, countryChannelMCSSynchronizer, nrc);
		operationPanel = new OperationPanel(this, nrc);
		noisePanel = new CarrierSenseNoiseEstimator(this, nrc);
		GUIFuncs.setIcon(this, ResourceManager.retrieve("nrc_chip_icon.png"));
		setTitle(GeneralConfiguration.getProgramTitle(this));
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		Rectangle windowSize = new Window(null).getGraphicsConfiguration().getBounds();
		setSize((int)(windowSize.getWidth()*0.5), (int)(windowSize.getHeight()*0.8));
		setMinimumSize(new Dimension(640, 480));
		setLocationRelativeTo(null);
		
		setupPanels();
		resetControls();
	}
	
	/**
	 * An interrupt is printed and ignored, so the polling loop that called it keeps going; sleep
	 * below behaves the same way.
	 */
	private void delay(int millis){
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSerialConnect() {
		try {
			nrc.clear();
			nrc.setReport(0.0);
			countryChannelMCSSynchronizer.initialize();
		} catch (InterruptedException e) {
			displayErrorMessage(e.getMessage());
			nrc.disconnect();
		}finally{
			resetControls();
		}
	}
	
	@Override
	protected void onSerialDisconnect() {}
	
	private void setupPanels(){
		setLayout(new BorderLayout());
		controlPanel.add(new JScrollPane(configurationPanel), BorderLayout.WEST);
		controlPanel.add(operationPanel, BorderLayout.SOUTH);
		add(controlPanel, BorderLayout.WEST);
		centerPane.add("TX", txPanel);
		centerPane.add("RX", rxPanel);
		centerPane.add("NOISE", noisePanel);
		add(centerPane, BorderLayout.CENTER);
	}
	
	public ConfigurationPanel getConfigPanel(){
		return configurationPanel;
	}
	
	/**
	 * Stores the flag on the module, then refreshes every panel so their controls reflect it;
	 * workers reach this only through invokeLater.
	 */
	public void setOperating(boolean value){
		nrc.setOperating(value);
		resetControls();
	}
	
	private void resetStatusBars(){
		txPanel.getProgressPanel().reset();
		rxPanel.getProgressPanel().reset();
	}
	
	/**
	 * Validation failures show a dialog and start nothing. The escape flag is cleared before the
	 * thread starts, so an earlier abort cannot end the new run. The configuration is read on the
	 * calling thread before the worker uses it.
	 */
	public void startOperationAsync(){
		String errorMessage = configurationPanel.verifyConfigInputs();
		if(errorMessage!=null){
			GUIFuncs.popUpErrorDialog(this, "ERROR", errorMessage);
			return;
		}
		setOperating(true);
		operationEscapeFlag = false;
		selectPane(configurationPanel.getOperationMode());
		resetStatusBars();
		final TRXConfiguration trxConfig = configurationPanel.getConfiguration();
		operationThread = new Thread(() -> {
			// Stays true except in NOISE mode; there the noise panel finishes on its own and
			// onCarrierSenseNoiseEstimationDone clears the operating state instead of the finally
			// block.
			boolean isSynchronousOperation = true;
			try {
				nrc.clear();
				String operationMode = trxConfig.getOperationMode();
				// Only TX and RX push the configuration to the module; NOISE goes straight to the
				// noise panel.
				if(operationMode.equals(TRXConfiguration.TX) || operationMode.equals(TRXConfiguration.RX)){
					SwingUtilities.invokeLater(() -> {
						if(operationMode.equals(TRXConfiguration.TX)){
							txPanel.getProgressPanel().setText("Applying and Verifying Configuration...");
						}else if(operationMode.equals(TRXConfiguration.RX)){
							rxPanel.getProgressPanel().setText("Applying and Verifying Configuration...");
						}
						
					});
					// A failed command stops the run before it starts on a partial configuration.
					if(!applyTRXConfigurations(trxConfig)){
						SwingUtilities.invokeLater(() -> displayErrorMessage("The configuration could not be applied."));
						// Returning still runs the finally block, so the window leaves the
						// operating state.
						return;
					}
				}
				SwingUtilities.invokeLater(() -> resetStatusBars());
				String txMode = trxConfig.getTXMode();
				switch(operationMode){
				case TRXConfiguration.RX:
					startOperationRX(trxConfig);
					break;
				case TRXConfiguration.TX:
					if(txMode.equals(TRXConfiguration.FIXED) || txMode.equals(TRXConfiguration.CONTINUOUS)){
						startOperationTX(trxConfig);
					}else if(txMode.equals(TRXConfiguration.SINGLE_TONE)){
						startOperationSingleTone(trxConfig);
					}else if(txMode.equals(TRXConfiguration.DUTY99)){
						startOperationDuty99(trxConfig);
					}
					break;
				case TRXConfiguration.NOISE:
					isSynchronousOperation = false;
					SwingUtilities.invokeLater(() -> noisePanel.start(nrc));
					break;
				default:
					SwingUtilities.invokeLater(() -> displayErrorMessage(operationMode + " is not a valid operation mode!"));
				}
			}catch(Exception e){
				// Any module or parsing failure in the worker is reported on the Swing thread
				// rather than ending the thread silently.
				SwingUtilities.invokeLater(() -> displayErrorMessage(e.getMessage()));
			} finally {
				if(isSynchronousOperation){
					SwingUtilities.invokeLater(() -> setOperating(false));
				}
			}
		});
		operationThread.start();
	}

	/**
	 * Stops any running transmission first, then sends the settings common to every mode. Packet
	 * count, interval, length, guard interval, MCS and continuous flag are sent only for TX fixed
	 * or continuous; duty-99 sets its own later. The first failing call prints its stack trace and
	 * returns false, and nothing after it is sent.
	 */
	private boolean applyTRXConfigurations(TRXConfiguration config){
		try {
			final String countryCode = config.getCountryCode();
			final String operationMode = config.getOperationMode();
			final String txMode = config.getTXMode();
			final boolean useSGI = config.getGuardIntervalType().equals(TRXConfiguration.SGI);
			final boolean isContinuous = config.getTXMode().equals(TRXConfiguration.CONTINUOUS);
			nrc.stopTransmission();
			nrc.setPromiscuousMode(true);
			nrc.setRateControl(false);

			nrc.setCountry(countryCode);
			nrc.setAgg(false);
			nrc.setTravelingPilot(false);
			if(operationMode.equals(TRXConfiguration.TX)){
				if(txMode.equals(TRXConfiguration.FIXED) || txMode.equals(TRXConfiguration.CONTINUOUS)){
					nrc.setPacketCount(config.getPacketCount());
					nrc.setPacketInterval(config.getPacketInterval());
					nrc.setPacketLength(config.getPacketLength());
					nrc.setSGI(useSGI);
					nrc.setMCS(config.getMCS());
					nrc.setContinuousTransmission(isContinuous);
				}
			}
			final Channel channel = config.getChannel();
			nrc.setChannelByIndex(channel.index);
			nrc.setAutoTXGain(false);
			nrc.setTXPower(config.getTXPower());
			nrc.setRXGain(config.getRXGain());
			nrc.setAckType(config.getAckType());
			nrc.setCCAThreshold(config.getCCAThreshold());
			nrc.setCSSenseParameters(config.getCSSenseTime(), config.getCSPauseTime());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Every worker loop checks the flag on its next pass, so the abort takes effect within one
	 * polling interval.
	 */
	public void abortOperation(){
		operationEscapeFlag = true;
		noisePanel.setRunning(false);
	}
	
	private void sleep(int millis){
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Names other than TX, RX and NOISE leave the current tab selected.
	 */
	public void selectPane(String name){
		switch(name){
		case TRXConfiguration.TX:
			centerPane.setSelectedComponent(txPanel);
			break;
		case TRXConfiguration.RX:
			centerPane.setSelectedComponent(rxPanel);
			break;
		case TRXConfiguration.NOISE:
			centerPane.setSelectedComponent(noisePanel);
			break;
		}
	}

	/**
	 * Continuous mode runs until aborted and shows only whether any packet has gone out. Fixed
	 * mode polls every millisecond until the sent count reaches the requested count or an abort
	 * arrives.
	 */
	private void startOperationTX(TRXConfiguration config) throws InterruptedException {
		final String txMode = config.getTXMode();
		final int packetCount = config.getPacketCount();
		//Save populated values for the result table after TX COMPLETION
		int txCountInit = nrc.readTXStats()[NRC.TX_COUNT];
		
		SwingUtilities.invokeLater(() -> {txPanel.getProgressPanel().reset();});
		if(txMode.equals(TRXConfiguration.CONTINUOUS)){
			nrc.startTransmissionAsync(1);
			while(true){
				if(operationEscapeFlag){
					nrc.stopTransmission();
					break;
				}
				int txCount = nrc.readTXStats()[NRC.TX_COUNT]-txCountInit;
				// Continuous mode has no target count, so the bar is full as soon as one packet is
				// counted.
				final double progressLevel = txCount > 0 ? 1 : 0;
				SwingUtilities.invokeLater(() -> {
					TRXProgressPanel progressPanel = txPanel.getProgressPanel();
					progressPanel.setPercentage(progressLevel);
					progressPanel.setText(String.format("TX COUNT: %d (CONTINUOUS)", txCount));
				});
			}
			final int txCountLast = nrc.readTXStats()[NRC.TX_COUNT]-txCountInit;
			SwingUtilities.invokeLater(() -> {
				txPanel.getProgressPanel().reset();
				txPanel.addRow(config, txCountLast, "CONTINUOUS");
			});
		}else{
			nrc.setPacketCount(packetCount);
			nrc.startTransmissionAsync(1);
			// Polling starts only after a 500 ms pause and a flush of the serial link.
			sleep(500);
			nrc.flush();
			while(true){
				if(operationEscapeFlag){break;}
				int txCount = nrc.readTXStats()[NRC.TX_COUNT]-txCountInit;
				// For example, 250 sent out of 1000 gives 0.25, shown as "% 25.0".
				final double progressLevel = (double)txCount/packetCount;
				SwingUtilities.invokeLater(() -> {
					TRXProgressPanel progressPanel = txPanel.getProgressPanel();
					progressPanel.setPercentage(progressLevel);
					progressPanel.setText(String.format("TX COUNT: %d/%d (%% %.1f)", txCount, packetCount, 100*progressLevel));
				});

				if(txCount>=packetCount){break;}
				delay(1);
			}
			// A normal finish means the target count was reached, so a stop is sent only on abort.
			if(operationEscapeFlag){
				nrc.stopTransmission();
			}
			final String status = (operationEscapeFlag) ? "ABORTED" : "COMPLETE";

			final int txCountLast = nrc.readTXStats()[NRC.TX_COUNT]-txCountInit;
			SwingUtilities.invokeLater(() -> txPanel.addRow(config, txCountLast, status));
		}

	}

	/**
	 * Holds single-tone output until the escape flag is set, checking every millisecond, then
	 * turns it off; no result row is added.
	 */
	private void startOperationSingleTone(TRXConfiguration config) throws InterruptedException {
		nrc.setAutoTXGain(false);
		nrc.setTXPower(config.getTXPower());
		nrc.setRXGain(config.getRXGain());
		nrc.setSingleTone(true);
		while(true){
			if(operationEscapeFlag){break;}
			delay(1);
		}
		nrc.setSingleTone(false);
	}

	/**
	 * The packet length comes from a table keyed by channel bandwidth and MCS. Aggregation,
	 * continuous transmission and infinite TXOP are enabled with no acknowledgements. Progress is
	 * polled every 200 ms. On abort, aggregation and infinite TXOP are turned off before
	 * transmission stops.
	 */
	private void startOperationDuty99(TRXConfiguration config) throws InterruptedException {
		final Channel channel = config.getChannel();
		final int dutyMaximizingLength = MaxDutyLengthTable.getDutyMaximizingLength(channel.bandwidth, config.getMCS());
		final boolean useSGI = config.getGuardIntervalType().equals(TRXConfiguration.SGI);
		nrc.stopTransmission();
		nrc.setAgg(true);
		nrc.setPacketCount(1);
		nrc.setPacketInterval(1);
		nrc.setPacketLength(dutyMaximizingLength);
		//Update this value for the result panel
		config.setPacketLength(dutyMaximizingLength);
		nrc.setSGI(useSGI);
		nrc.setMCS(config.getMCS());
		nrc.setContinuousTransmission(true);
		nrc.setInfiniteTXOP(true);
		nrc.setAutoTXGain(false);
		nrc.setTXPower(config.getTXPower());
		nrc.setRXGain(config.getRXGain());
		nrc.setAckType(AckType.None);
		nrc.flush();
		//Save populated values for the result table after TX COMPLETION
		int txCountInit = nrc.readTXStats()[NRC.TX_COUNT];
		SwingUtilities.invokeLater(() -> txPanel.getProgressPanel().reset());
		nrc.startTransmissionAsync(1);
		while(true){
			if(operationEscapeFlag){
				nrc.setAgg(false);
				nrc.setInfiniteTXOP(false);
				nrc.stopTransmission();
				break;
			}
			int txCount = nrc.readTXStats()[NRC.TX_COUNT]-txCountInit;
			SwingUtilities.invokeLater(() -> {
				TRXProgressPanel progressPanel = txPanel.getProgressPanel();
				progressPanel.setPercentage(txCount > 0 ? 1 : 0);
				progressPanel.setText(String.format("TX COUNT: %d (DUTY99%%)", txCount));
			});
			Thread.sleep(200);
		}
		final int txCountLast = nrc.readTXStats()[NRC.TX_COUNT]-txCountInit;
		SwingUtilities.invokeLater(() -> {
			txPanel.getProgressPanel().reset();
			txPanel.addRow(config, txCountLast, "DUTY99%");
		});
	}

	/**
	 * Samples RSSI, SNR and counters relative to a starting baseline until aborted or, with auto
	 * timeout, until the CRC-OK count has been unchanged for 5 s. It then records medians, PER and
	 * counts as one result row.
	 */
	private void startOperationRX(TRXConfiguration config) {
		final boolean isContinuous = config.getTXMode().equals(TRXConfiguration.CONTINUOUS);
		final boolean autoTimeout = config.useRXAutoTimeout();
		final int packetCount = config.getPacketCount();
		final int[] rxStatsInit = nrc.readRXStats();
		// The detector starts at 0 here, so if nothing is received the count never changes and the
		// loop ends after 5 s.
		if(!isContinuous && autoTimeout){
			crcOKChangeDetector.initialize();
		}
		List<Integer> rssiList = new ArrayList<Integer>();
		List<Integer> snrList = new ArrayList<Integer>();

		while(true){
			if(operationEscapeFlag){break;}
			final int[] rxStats = nrc.readRXStats();
			final int rssi = rxStats[NRC.RSSI];
			final int snr = rxStats[NRC.SNR]; 
			final int csCount = rxStats[NRC.CS_COUNT]-rxStatsInit[NRC.CS_COUNT];
			final int crcOKCount = rxStats[NRC.MPDU_SUCCESS_COUNT]-rxStatsInit[NRC.MPDU_SUCCESS_COUNT];
			// A zero RSSI is not sampled, and SNR is kept only in the range 1 to 50.
			if(rssi!=0){rssiList.add(rssi);}
			if(snr>0 && snr<=50){snrList.add(snr);}
			SwingUtilities.invokeLater(() -> {
				TRXProgressPanel progressPanel = rxPanel.getProgressPanel();
				if(isContinuous){
					// In continuous mode there is no target count, so progress is CRC-OK over
					// carrier-sense count, guarded against a zero count.
					progressPanel.setPercentage(csCount==0 ? 0 : (double)crcOKCount/csCount);
					progressPanel.setText(String.format("CRC_OK#/CS#: %d/%d", crcOKCount, csCount));
				}else{
					progressPanel.setPercentage((double)crcOKCount/packetCount);
					double recvPercentage = (double)crcOKCount/packetCount;
					progressPanel.setText(String.format("CRC_OK#/PACKET COUNT: %d/%d (%% %.1f)", crcOKCount, packetCount, 100*recvPercentage));
				}
			});
			// Without auto timeout the loop ignores packetCount and ends only on abort.
			if(!isContinuous){
				if(autoTimeout){
					//detect unchanged CRC_OK count
					long period = crcOKChangeDetector.updateAndGetTimeSinceLastUpdate(crcOKCount);
					// For example, a count stuck at 37 for 5000 ms ends the run.
					if(period>=5000){ //wait for RX to be complete
						break;
					}
				}
			}
		}


		Collections.sort(rssiList);
		System.out.println("[RSSI List]");
		System.out.println(rssiList);

		Collections.sort(snrList);

		System.out.println("[SNR List]");
		System.out.println(snrList);

		final int[] rxStatsLast = nrc.readRXStats();
		//median values
		final int rssiFinal = rssiList.isEmpty() ? 0 : rssiList.get(rssiList.size()/2);
		final int snrFinal = snrList.isEmpty() ? 0 : snrList.get(snrList.size()/2);
		final int csCountLast = rxStatsLast[NRC.CS_COUNT]-rxStatsInit[NRC.CS_COUNT];
		final int crcOKCountLast = rxStatsLast[NRC.MPDU_SUCCESS_COUNT]-rxStatsInit[NRC.MPDU_SUCCESS_COUNT];

		// For example, 950 CRC-OK packets out of 1000 gives a PER of 0.05; continuous rows show
		// N/A instead.
		final double per = 1.0-((double)crcOKCountLast/packetCount);
		final String status = (operationEscapeFlag) ? "ABORTED" : "COMPLETE";
		SwingUtilities.invokeLater(() -> {
			if(isContinuous){
				rxPanel.addRow(config, csCountLast, crcOKCountLast, "N/A", "N/A", "N/A", "CONTINUOUS");
			}else{
				rxPanel.addRow(config, csCountLast, crcOKCountLast, per, rssiFinal, snrFinal, status);
			}
		});
	}
	
	@Override
	public void resetControls(){
		super.resetControls();
		configurationPanel.resetControls();
		operationPanel.resetControls();
		noisePanel.resetControls();
		repaint();
	}
	
	@Override
	public void onCarrierSenseNoiseEstimationDone() {
		setOperating(false);
	}
	
	@Override
	public void onCountryChannelMCSSynchronizerPanic(Exception e) {
		displayErrorMessage(e.getMessage());
		nrc.disconnect();
		resetControls();
	}
	@Override
	public void onCountryChannelMCSSynchronizerWarning(String message) {
		displayWarningMessage(message);
	}
	
	@Override
	public void onChannelTableChange(Map<Integer, List<Channel>> channelTable) {
		noisePanel.update1MHzChannels(channelTable.get(1));
	}
	
	public static void main(String[] args){
		// The module and the window are created on the Swing event thread, as Swing components
		// require.
		SwingUtilities.invokeLater(() -> {
			NORROTEC_2 main = new NORROTEC_2(NRC.createModule(GeneralConfiguration.NRC7292));
			main.setVisible(true);
		});
		
	}
}
