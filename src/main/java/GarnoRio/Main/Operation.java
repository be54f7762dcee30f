/*
 * Runs the three test modes against the serial modem on the caller's thread, posting every UI
 * update to the event thread. TX and RX first push the shared radio settings and take baseline
 * counters. They then poll statistics every 500 ms until a packet target, an RX timeout or the
 * config's abort flag ends the loop, and add one result row. Noise estimation instead runs a
 * binary search on the CCA threshold for each selected frequency and adds each level to a
 * histogram.
 */
package GarnoRio.Main;

import GarnoRio.Config.OperationConfig;
import GarnoRio.NoiseEstimator.NoiseEstimatorPanel;
import GarnoRio.TRX.ResultPanelRX;
import GarnoRio.TRX.ResultPanelTX;
import GarnoRio.TRX.TRXProgressPanel;

import _Library.GUI.NRC.RegMap.CCARegisterMap;
import _Library.Serial.NRC.NRC;
import _Library.Serial.NRC.NRCModemTest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

public class Operation {
	
	/**
	 * Poll interval for the TX and RX loops and the TX settle loop.
	 */
	private static final int TRX_STAT_FETCH_PERIOD_MS = 500;
	/**
	 * Fixed RX gain for noise estimation, used in place of the configured gain.
	 */
	private static final int CCA_RXGAIN_DEFAULT = 80;
	
	private static void applyTRXConfiguration(
			OperationConfig config, 
			NRCModemTest nrc, 
			TRXProgressPanel progressPanel) throws InterruptedException {
		SwingUtilities.invokeLater(() -> progressPanel.setText("Applying Configuration..."));
		
		nrc.clear();
		
		nrc.setFreqBW(config.getFreq(), config.getBandwidth());
		nrc.setMCS(config.getMCS());
		nrc.setTXPower(config.getTXPWR());
		nrc.setRXGain(config.getRXGAIN());
		nrc.setSGI(config.getGuardIntervalType().equals(OperationConfig.SGI));
		nrc.setAckType(config.getAckType());
		
		boolean continuousTX = config.getRepetitionMode().equals(OperationConfig.CONTINUOUS);
		// Continuous runs send a packet count of 0 instead of the configured count.
		nrc.setPacketCount(continuousTX ? 0 : config.getPacketCount());
		
		nrc.setPacketLength(config.getPacketLength());
		nrc.setCCAThreshold(config.getCCAThreshold());
	}
	
	private static void updateTXProgressBar(TRXProgressPanel progressPanel, boolean continuous, int configuredPacketCount, int txCount) {
		if(continuous) {
			progressPanel.setPercentage(1.00);
			progressPanel.setText(String.format("TX COUNT = %d", txCount));
		} else {
			// Fraction done, from 0 to 1: 25 of 100 packets gives 0.25 and the text (25.0%) TX
			// COUNT = 25/100.
			double percentage = ((double) txCount / configuredPacketCount);
			progressPanel.setPercentage(percentage);
			progressPanel.setText(String.format("(%.1f%%) TX COUNT = %d/%d", 100.0 * percentage, txCount, configuredPacketCount));
		}
	}
	
	public static void startTX(
			OperationConfig config, 
			NRCModemTest nrc, 
			ResultPanelTX resultPanel) throws InterruptedException {
		TRXProgressPanel progressPanel = resultPanel.getProgressPanel();
		
		// APPLY_CONFIGURATION()
		applyTRXConfiguration(config, nrc, progressPanel);
		
		// TRX_START()
		boolean continuous = config.getRepetitionMode().equals(OperationConfig.CONTINUOUS);
		int txCountInit, txCount;
		// The counter is read before transmission starts and subtracted from every later reading,
		// so the shown count starts at 0 for this run.
		int[] txStats = nrc.readTXStats();
		txCountInit = txStats[NRC.TX_COUNT];
		txCount = 0;
		
		nrc.startTransmissionAsync(0);
		
		boolean aborted = false;
		while(!(aborted = config.aborted())) {
			// [TRX_STAT_FETCH]
			txStats = nrc.readTXStats();
			// Non-continuous runs stop once this relative count reaches the configured packet
			// count; continuous runs end only on abort.
			txCount = txStats[NRC.TX_COUNT] - txCountInit;

			// [IS_COMPLETE?]
			if(!continuous && (txCount >= config.getPacketCount())) break;
			
			// [UPDATE_TX_PROGRESSBAR]
			int txCountFinal = txCount;
			SwingUtilities.invokeLater(() -> updateTXProgressBar(progressPanel, continuous, config.getPacketCount(), txCountFinal));
			
			Thread.sleep(TRX_STAT_FETCH_PERIOD_MS);
		}
		
		// TRX_STOP()
		nrc.stopTransmission();
		
		// [TRX_STAT_FETCH]
		// [UPDATE_TX_PROGRESSBAR]
		// [TX_COMPLETE?]
		int txCountPrev = txCount;
		// After the stop, polling goes on until two readings in a row match, so packets counted
		// after the stop are included. Readings of 98, 100, 100 end the loop at 100.
		while(true) {
			txStats = nrc.readTXStats();
			txCount = txStats[NRC.TX_COUNT] - txCountInit;
			
			int txCountFinal = txCount;
			SwingUtilities.invokeLater(() -> updateTXProgressBar(progressPanel, continuous, config.getPacketCount(), txCountFinal));
			
			if(txCount == txCountPrev) break;
			txCountPrev = txCount;
			Thread.sleep(TRX_STAT_FETCH_PERIOD_MS);
		}
		
		// [APPEND_TX_RESULT]
		int txCountFinal = txCount;
		// Continuous runs are reported as Continuous even when aborted.
		Object status = (continuous ? "Continuous" : (aborted ? "Aborted" : "Complete"));
		SwingUtilities.invokeLater(() -> resultPanel.addRow(config, txCountFinal, status));
	}
	
	private static void updateRXProgressBar(TRXProgressPanel progressPanel, boolean continuous, int configuredPacketCount, int receivedPacketCount, int csCount) {
		if(continuous) {
			progressPanel.setPercentage(1.00);
			progressPanel.setText(String.format("RX COUNT = %d [CS COUNT = %d]", receivedPacketCount, csCount));
		} else {
			double percentage = ((double) receivedPacketCount / configuredPacketCount);
			progressPanel.setPercentage(percentage);
			progressPanel.setText(String.format("(%.1f%%) RX COUNT = %d/%d [CS COUNT = %d]", 100.0 * percentage, 
					receivedPacketCount, configuredPacketCount, csCount));
		}
	}
	
	public static void startRX(
			OperationConfig config, 
			NRCModemTest nrc, 
			ResultPanelRX resultPanel) throws InterruptedException {
		TRXProgressPanel progressPanel = resultPanel.getProgressPanel();
		
		// APPLY_CONFIGURATION()
		applyTRXConfiguration(config, nrc, progressPanel);
		
		// TRX_START()
		boolean continuous = config.getRepetitionMode().equals(OperationConfig.CONTINUOUS);
		int csCountInit, receivedPacketCountInit;
		int[] rxStats = nrc.readRXStats();
		csCountInit = rxStats[NRC.CS_COUNT];
		// Baselines for the CS and received counters.
		receivedPacketCountInit = rxStats[NRC.MPDU_SUCCESS_COUNT];
		int rssi = 0;
		int csCount = 0;
		int receivedPacketCount = 0;
		List<Integer> snrBuffer = new ArrayList<>();
		
		boolean aborted = false;
		
		// A timeout of 0 or less turns the auto stop off, so a non-continuous RX run then ends
		// only on abort.
		int rxAutoTimeout = config.getRXAutoTimeout();
		long rxAutoExpirationTime = System.currentTimeMillis() + rxAutoTimeout;
		while(!(aborted = config.aborted())) {
			// [TRX_STAT_FETCH]
			rxStats = nrc.readRXStats();
			rssi = rxStats[NRC.RSSI];
			csCount = rxStats[NRC.CS_COUNT] - csCountInit;
			// The delta is the number of new packets since the last poll: counter minus baseline
			// minus running total. A baseline of 10, a reading of 15 and a total of 3 give a delta
			// of 2 and a new total of 5.
			int receivedPacketCountDelta = rxStats[NRC.MPDU_SUCCESS_COUNT] - receivedPacketCountInit - receivedPacketCount;
			receivedPacketCount += receivedPacketCountDelta;
			// One SNR sample is kept per poll for the final median; RSSI keeps only the latest
			// reading.
			snrBuffer.add(rxStats[NRC.SNR]);

			// [UPDATE_RX_PROGRESSBAR]
			int receivedPacketCountFinal = receivedPacketCount;
			int csCountFinal = csCount;
			SwingUtilities.invokeLater(() -> updateRXProgressBar(progressPanel, continuous, config.getPacketCount(), 
					receivedPacketCountFinal, csCountFinal));

			// [IS_COMPLETE?]
			if(!continuous && rxAutoTimeout > 0) {
				long currentTime = System.currentTimeMillis();
				
				// Each poll with new packets moves the deadline a full timeout ahead. The loop
				// ends at the first empty poll past the deadline.
				if(receivedPacketCountDelta > 0) rxAutoExpirationTime = currentTime + rxAutoTimeout;
				else if(currentTime > rxAutoExpirationTime) break;
			}
			
			Thread.sleep(TRX_STAT_FETCH_PERIOD_MS);
		}
		
		// [APPEND_RX_RESULT]
		Collections.sort(snrBuffer);
		int csCountFinal = csCount;
		int receivedPacketCountFinal = receivedPacketCount;
		// Packet error rate as a fraction: 90 received out of 100 configured gives 0.1.
		Object per = (continuous ? "N/A" : (1.0 - (double) receivedPacketCount / config.getPacketCount()));
		int rssiFinal = rssi;
		// The element at index size/2 of the sorted list is the median, or the upper middle value
		// when the count is even: [3, 5, 7, 9] gives 7.
		Object snrFinal = (snrBuffer.isEmpty() ? "N/A" : snrBuffer.get(snrBuffer.size() / 2));
		Object status = (continuous ? "Continuous" : (aborted ? "Aborted" : "Complete"));
		SwingUtilities.invokeLater(() -> resultPanel.addRow(config, csCountFinal, receivedPacketCountFinal, per, rssiFinal, snrFinal, status));
	}
	
	/**
	 * The first CCA reading is discarded; after dwellTime a second reading is compared with the
	 * busy threshold, and true means it was below it.
	 */
	private static boolean testNoiseLevel(NRCModemTest nrc, int dwellTime, int ccaBusyThreshold) throws InterruptedException {
		nrc.getCCA1M(); // Discard First Reading
		Thread.sleep(dwellTime);
		
		if(nrc.getCCA1M() < ccaBusyThreshold) return true;
		return false;
	}
	
	// Based on Binary Search
	private static int estimateNoiseLevel(
			OperationConfig config, 
			NRCModemTest nrc, 
			int minLevel, 
			int maxLevel, 
			int dwellTime,
			int ccaBusyThreshold) throws InterruptedException {
		// The caller checks the abort flag again after this returns, so this value is never used.
		if(config.aborted()) return 0; // Return Meaningless Value
		System.out.printf("CCA NOISE ESTIMATION(%d, %d)\n", minLevel, maxLevel);
		if(minLevel == maxLevel) return minLevel;
		// Finds the lowest level that passes, assuming every higher level also passes. For 0 to 10
		// with passes from 4 up, the probes are 5, 2, 4 and 3 and the result is 4. A pass keeps
		// mid in the range and a failure drops it, so the range shrinks until min equals max.
		int midLevel = minLevel + (maxLevel - minLevel) / 2;
		nrc.setCCAThreshold(midLevel);
		
		if(testNoiseLevel(nrc, dwellTime, ccaBusyThreshold)) return estimateNoiseLevel(config, nrc, minLevel, midLevel, dwellTime, ccaBusyThreshold);
		else return estimateNoiseLevel(config, nrc, midLevel + 1, maxLevel, dwellTime, ccaBusyThreshold);
	}
	
	public static void startNoiseEstimation(
			OperationConfig config, 
			NRCModemTest nrc, 
			NoiseEstimatorPanel noisePanel) throws InterruptedException {
		nrc.clear();
		List<Double> selectedFreqs = noisePanel.getSelectedFreqs();
		boolean continuous = config.getRepetitionMode().equals(OperationConfig.CONTINUOUS);	
		
		nrc.setRXGain(CCA_RXGAIN_DEFAULT);
		int ccaMinLevel = CCARegisterMap.getMinLevel();
		int ccaMaxLevel = CCARegisterMap.getMaxLevel();
		int dwellTime = noisePanel.getDwellTime();
		int ccaBusyThreshold = noisePanel.getCCABusyThreshold();
		
		// Makes one pass over the selected frequencies, each at bandwidth 1, or repeats passes in
		// continuous mode. Abort is checked before each frequency, after each estimate and after
		// each pass.
		while(true) {
			for(double freq : selectedFreqs) {
				if(config.aborted()) return;
				
				nrc.setFreqBW(freq, 1);
				int noiseLevel = estimateNoiseLevel(config, nrc, ccaMinLevel, ccaMaxLevel, dwellTime, ccaBusyThreshold);
				if(config.aborted()) return;
				
				SwingUtilities.invokeLater(() -> noisePanel.getHistogramPanel().addLevel(noiseLevel));
			}
			
			if(!continuous || config.aborted()) break;
		}
	}
	
	
	
}
