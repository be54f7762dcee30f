/*
 * Holds one set of TRX parameters as a plain mutable bean, filled field by field by
 * ConfigurationPanel.getConfiguration and read back through its getters. The string constants are
 * the values the panel offers in its combo boxes and compares with equals, so a mode or guard
 * interval is matched by its exact text. No setter checks its input; range checks live in
 * ConfigurationPanel.verifyConfigInputs.
 */
package NORROTEC.Configurations;

import _Library.Parameters.NRC.AckType;
import _Library.Parameters.NRC.Channel;

public class TRXConfiguration {

    /**
     * TX mode values stored in txMode; SINGLE_TONE and DUTY99 are offered only while the operation
     * mode is TX.
     */
    public static final String CONTINUOUS = "CONTINUOUS";
    public static final String FIXED = "FIXED";
    public static final String SINGLE_TONE = "SINGLE TONE";
    public static final String DUTY99 = "DUTY99%";

    /**
     * Operation mode values, in the order the panel lists them.
     */
    public static final String TX = "TX";
    public static final String RX = "RX";
    public static final String NOISE = "NOISE";

    /**
     * Guard interval type values stored in guardIntervalType.
     */
    public static final String LGI = "LGI";
    public static final String SGI = "SGI";

    public static final String OFF = "OFF";
    public static final String ON = "ON";

    /**
     * Fields start as null, 0 or false until set; a configuration built by the panel sets every
     * one of them.
     */
    private String countryCode;
    private String operationMode;
    private Channel channel;
    private int mcs, txpwr, rxgain;
    private String guardIntervalType;
    private AckType ackType;
    private String txMode;
    private int packetCount, packetInterval, packetLength;
    /**
     * The CCA threshold is in dBm and both carrier sense times are in microseconds, as labelled in
     * the panel.
     */
    private int ccaThreshold, csSenseTime, csPauseTime;
    private boolean useRXAutoTimeout;

    public void setCountryCode(String countryCode) { this.countryCode = countryCode; }
    public String getCountryCode() { return this.countryCode; }

    public void setOperationMode(String operationMode){ this.operationMode = operationMode; }
    public String getOperationMode(){ return this.operationMode; }

    public void setChannel(Channel channel){ this.channel = channel; }
    public Channel getChannel() { return this.channel; }

    public void setMCS(int mcs){ this.mcs = mcs; }
    public int getMCS(){ return this.mcs; }
    
    public void setTXPower(int txpwr){ this.txpwr = txpwr; }
    public int getTXPower() { return this.txpwr; }

    public void setRXGain(int rxgain){ this.rxgain = rxgain; }
    public int getRXGain(){ return this.rxgain; }

    public void setGuardIntervalType(String guardIntervalType){ this.guardIntervalType = guardIntervalType; }
    public String getGuardIntervalType() { return this.guardIntervalType; }

    public void setAckType(AckType ackType){ this.ackType = ackType; }
    public AckType getAckType() { return this.ackType; }

    public void setTXMode(String txMode){ this.txMode = txMode; }
    public String getTXMode() { return this.txMode; }
    
    public void setPacketCount(int packetCount) { this.packetCount = packetCount; }
    public int getPacketCount(){ return this.packetCount; }

    public void setPacketInterval(int packetInterval){ this.packetInterval = packetInterval; }
    public int getPacketInterval() { return this.packetInterval; }

    public void setPacketLength(int packetLength){ this.packetLength = packetLength; }
    public int getPacketLength(){ return this.packetLength; }
    
    public void setUseRXAutoTimeout(boolean useRXAutoTimeout) { this.useRXAutoTimeout = useRXAutoTimeout; }
    
    public int getCCAThreshold() { return ccaThreshold; }
    public void setCCAThreshold(int ccaThreshold) { this.ccaThreshold = ccaThreshold; }
    
    public int getCSSenseTime() { return csSenseTime; }
    public void setCSSenseTime(int csSenseTime) { this.csSenseTime = csSenseTime; }
    
    public int getCSPauseTime() { return csPauseTime; }
    public void setCSPauseTime(int csPauseTime) { this.csPauseTime = csPauseTime; }

    /**
     * Reads the flag set by setUseRXAutoTimeout, which the panel fills from its auto-timeout
     * checkbox.
     */
    public boolean useRXAutoTimeout() { return this.useRXAutoTimeout; }
}
