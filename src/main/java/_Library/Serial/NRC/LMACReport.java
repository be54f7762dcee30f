/*
 * Holds one snapshot of counters and measurements as plain mutable fields, each with a getter and
 * setter that store and return the value unchanged, with no range checks and no synchronization.
 * Nothing in the class fills it: a caller sets the fields one by one, and readers pull them back
 * later. Only the SNR pair is combined. setSNR writes one value into both halves, and getSNR
 * reports the larger half.
 */
package _Library.Serial.NRC;

public class LMACReport {

	/**
	 * The only long field. The class fixes no unit or epoch, so any value the caller stores comes
	 * back unchanged.
	 */
	private long timestamp;

	/**
	 * The throughput and count fields are plain ints that start at 0. An unset field reads back as
	 * 0, not as a missing value.
	 */
	private int rxThroughput;
	private int txTryThroughput;
	private int txSuccessThroughput;

	private int cpuIdleCount;

	private int csCountTotal;
	private int csCount1MCorr;
	private int csCount2MCorr;
	private int csCountSat;

	/**
	 * Each percentage is stored beside its counts but never computed from them. If a caller sets
	 * them separately, syncPercentage can disagree with the done, miss and timeout counts.
	 */
	private int syncPercentage;
	private int syncCountDone;
	private int syncCountMiss;
	private int syncCountTimeout;

	private int sigPercentage;
	private int sigCountOK;
	private int sigCountError;

	/**
	 * As with sync and sig, this percentage is not derived from the OK and error counts kept
	 * below.
	 */
	private int macCRCPercentage;
	private int macCRCCountOK;
	private int macCRCCountError;
	private int macCRCCountDelimiterError;

	private int ndpBASendFailCount;
	private int ndpBASendFailMaxDelay;

	/**
	 * The two SNR halves can be set one at a time, or together through setSNR.
	 */
	private int snrPri, snrSec;
	private int rssi;
	/**
	 * The only floating-point measurement, so fractional values survive a set and a get.
	 */
	private double averageCFO;

	private int ccaPercentage1M;
	private int ccaPercentage2MPri;
	private int ccaPercentage2MSec;
	private int noiseLevel;

	private int txIdleTime;
	private int txIdleCount;

	public void setTimestamp(long value) {
		timestamp = value;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setRXThroughput(int value) {
		rxThroughput = value;
	}

	public int getRXThroughput() {
		return rxThroughput;
	}

	public void setTXTryThroughput(int value) {
		txTryThroughput = value;
	}

	public int getTXTryThroughput() {
		return txTryThroughput;
	}

	public void setTXSuccessThroughput(int value) {
		txSuccessThroughput = value;
	}

	public int getTXSuccessThroughput() {
		return txSuccessThroughput;
	}

	public void setCPUIdleCount(int value) {
		cpuIdleCount = value;
	}

	public int getCPUIdleCount() {
		return cpuIdleCount;
	}

	public void setCSCountTotal(int value) {
		csCountTotal = value;
	}

	public int getCSCountTotal() {
		return csCountTotal;
	}

	public void setCSCount1MCorr(int value) {
		csCount1MCorr = value;
	}

	public int getCSCount1MCorr() {
		return csCount1MCorr;
	}

	public void setCSCount2MCorr(int value) {
		csCount2MCorr = value;
	}

	public int getCSCount2MCorr() {
		return csCount2MCorr;
	}

	public void setCSCountSat(int value) {
		csCountSat = value;
	}

	public int getCSCountSat() {
		return csCountSat;
	}

	public void setSyncPercentage(int value) {
		syncPercentage = value;
	}

	public int getSyncPercentage() {
		return syncPercentage;
	}

	public void setSyncCountDone(int value) {
		syncCountDone = value;
	}

	public int getSyncCountDone() {
		return syncCountDone;
	}

	public void setSyncCountMiss(int value) {
		syncCountMiss = value;
	}

	public int getSyncCountMiss() {
		return syncCountMiss;
	}

	public void setSyncCountTimeout(int value) {
		syncCountTimeout = value;
	}

	public int getSyncCountTimeout() {
		return syncCountTimeout;
	}

	public void setSigPercentage(int value) {
		sigPercentage = value;
	}

	public int getSigPercentage() {
		return sigPercentage;
	}

	public void setSigCountOK(int value) {
		sigCountOK = value;
	}

	public int getSigCountOK() {
		return sigCountOK;
	}

	public void setSigCountError(int value) {
		sigCountError = value;
	}

	public int getSigCountError() {
		return sigCountError;
	}

	public void setMACCRCPercentage(int value) {
		macCRCPercentage = value;
	}

	public int getMACCRCPercentage() {
		return macCRCPercentage;
	}

	public void setMACCRCCountOK(int value) {
		macCRCCountOK = value;
	}

	public int getMACCRCCountOK() {
		return macCRCCountOK;
	}

	public void setMACCRCCountError(int value) {
		macCRCCountError = value;
	}

	public int getMACCRCCountError() {
		return macCRCCountError;
	}

	public void setMACCRCCountDelimiterError(int value) {
		macCRCCountDelimiterError = value;
	}

	public int getMACCRCCountDelimiterError() {
		return macCRCCountDelimiterError;
	}

	public void setNDPBASendFailCount(int value) {
		ndpBASendFailCount = value;
	}

	public int getNDPBASendFailCount() {
		return ndpBASendFailCount;
	}

	public void setNDPBASendFailMaxDelay(int value) {
		ndpBASendFailMaxDelay = value;
	}

	public int getNDPBASendFailMaxDelay() {
		return ndpBASendFailMaxDelay;
	}

	public void setSNRPrimary(int value) {
		snrPri = value;
	}

	public int getSNRPrimary() {
		return snrPri;
	}

	public void setSNRSecondary(int value) {
		snrSec = value;
	}

	public int getSNRSecondary() {
		return snrSec;
	}

	/**
	 * Writes both halves, so getSNR returns exactly this value until one half is set again on its
	 * own.
	 */
	public void setSNR(int value) {
		setSNRPrimary(value);
		setSNRSecondary(value);
	}

	/**
	 * Returns the larger half, for example primary 12 and secondary 18 gives 18. Both halves start
	 * at 0, so after setting only the primary to -5 this still returns 0.
	 */
	public int getSNR() {
		return Math.max(getSNRPrimary(), getSNRSecondary());
	}

	public void setRSSI(int value) {
		rssi = value;
	}

	public int getRSSI() {
		return rssi;
	}

	public void setAverageCFO(double value) {
		averageCFO = value;
	}

	public double getAverageCFO() {
		return averageCFO;
	}

	public void setCCAPercentage1M(int value) {
		ccaPercentage1M = value;
	}

	public int getCCAPercentage1M() {
		return ccaPercentage1M;
	}

	public void setCCAPercentage2MPrimary(int value) {
		ccaPercentage2MPri = value;
	}

	public int getCCAPercentage2MPrimary() {
		return ccaPercentage2MPri;
	}

	public void setCCAPercentage2MSecondary(int value) {
		ccaPercentage2MSec = value;
	}

	public int getCCAPercentage2MSecondary() {
		return ccaPercentage2MSec;
	}

	public void setNoiseLevel(int value) {
		noiseLevel = value;
	}

	public int getNoiseLevel() {
		return noiseLevel;
	}

	public void setTXIdleTime(int value) {
		txIdleTime = value;
	}

	public int getTXIdleTime() {
		return txIdleTime;
	}

	public void setTXIdleCount(int value) {
		txIdleCount = value;
	}

	public int getTXIdleCount() {
		return txIdleCount;
	}

}
