/*
 * Holds the settings of one radio test run, as built by the panel's getConfig, together with two
 * run flags. The settings are plain fields behind unsynchronized setters and getters. The complete
 * and aborted flags are synchronized on the instance, so one thread can raise them while another
 * polls. Neither flag is ever cleared, so each run needs a fresh instance; getConfig creates one
 * per call. The string constants are the items the panel's combo boxes hold and that its mode
 * checks compare with equals.
 */
package GarnoRio.Config;

import _Library.Parameters.NRC.AckType;

public class OperationConfig {
	// gain limits and defaults
	public static final int NRC739X_TXPWR_MIN = 0;
	public static final int NRC739X_TXPWR_MAX = 46;
	public static final int NRC739X_TXPWR_DEF = 20;
	public static final int NRC739X_RXGAIN_MIN = 0;
	public static final int NRC739X_RXGAIN_MAX = 102;
	public static final int NRC739X_RXGAIN_DEF = 88;
	// operation mode
	public static final String TX = "TX";
	public static final String RX = "RX";
	public static final String NOISE = "NOISE";
	// gi type
	public static final String LGI = "LGI";
	public static final String SGI = "SGI";
	// repetition mode
	public static final String CONTINUOUS = "CONTINUOUS";
	public static final String SINGLE = "SINGLE";

	////////////////////////////////////////////////////////////////////////////////////////
	/* sync */
	private boolean	aborted;
	private boolean	complete;

	public synchronized void markAsComplete(){ complete = true; }
	public synchronized boolean isComplete(){ return complete; }

	/* abort control */
	public synchronized void abort(){ aborted = true; }
	public synchronized boolean aborted(){ return aborted; }

	/////////////////////////////////////////////////////////////////////////////////////////

	private String      operationMode;
	/**
	 * In MHz, as typed in the panel's frequency field, for example 915.5.
	 */
	private double 		freq;
	/**
	 * In MHz, one of 1, 2 or 4 from the panel.
	 */
	private int         bandwidth;
	/**
	 * From the panel: 0 to 7, or also 10 when the bandwidth is 1.
	 */
	private int         mcs;
	private int         txpwr;
	private int         rxgain;
	private String      guardIntervalType;
	private AckType     ackType;
	private String      repetitionMode;
	/**
	 * Set to 0 when the repetition mode is CONTINUOUS, as getConfig does; otherwise it is the
	 * typed count.
	 */
	private int         packetCount;
	private int         packetLength;
	/**
	 * In dBm, from the CCARegisterMap level range the panel offers.
	 */
	private int         ccaThreshold;
	/**
	 * In milliseconds: setRXAutoTimeout multiplies by 1000, so 5 becomes 5000. Inputs above
	 * 2147483 seconds overflow int.
	 */
	private int         rxAutoTimeout;

	/* operation mode */
	public void      setOperationMode(final String mode){               operationMode = mode; }
	public String    getOperationMode(){                               return operationMode; }
	/* freq */
	public void   	 setFreq(final double freq){                       this.freq = freq; }
	public double    getFreq(){                                        return freq; }
	/* bandwidth */
	public void      setBandwidth(final int value){                     bandwidth = value; }
	public int       getBandwidth(){                                   return bandwidth; }
	/* mcs */
	public void      setMCS(final int value){                          mcs = value; }
	public int       getMCS(){                                         return mcs; }
	/* txpwr */
	public void      setTXPWR(final int value){                         txpwr = value; }
	public int       getTXPWR(){                                       return txpwr; }
	/* rxgain */
	public void      setRXGAIN(final int value){                       rxgain = value; }
	public int       getRXGAIN(){                                      return rxgain; }
	/* gi type */
	public void      setGuardIntervalType(final String value){		   guardIntervalType = value; }
	public String    getGuardIntervalType(){                           return guardIntervalType; }
	/* ack type */
	public void      setAckType(final AckType value){                  ackType = value; }
	public AckType   getAckType(){                                     return ackType; }
	/* repetition mode */
	public void      setRepetitionMode(final String value){            repetitionMode = value; }
	public String    getRepetitionMode(){                              return repetitionMode; }
	/* packet count */
	public void      setPacketCount(final int value){                  packetCount = value; }
	public int       getPacketCount(){                                 return packetCount; }
	/* packet length */
	public void      setPacketLength(final int value){                 packetLength = value; }
	public int       getPacketLength(){                                return packetLength; }
	/* rx auto timeout: given in seconds, stored in milliseconds */
	public void      setRXAutoTimeout(final int value){                rxAutoTimeout = value * 1000; }
	/* cca threshold */
	public int       getCCAThreshold(){                                return ccaThreshold; }
	public void      setCCAThreshold(final int value){                 ccaThreshold = value; }
	/* rx auto timeout */
	public int       getRXAutoTimeout(){                               return rxAutoTimeout; }
}
