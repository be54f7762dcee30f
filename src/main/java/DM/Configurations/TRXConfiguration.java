/*
 * Carries one set of transceiver settings as read by ConfigurationPanel.getConfiguration. Each
 * value has a plain setter and getter, with no checks and no links between fields. Until a setter
 * runs, numbers read as 0, flags as false and references as null.
 */
package DM.Configurations;

import _Library.Parameters.NRC.AckType;
import _Library.Parameters.NRC.Channel;

public class TRXConfiguration {
	
	// ************************************************************************ //
	//---[ FIELDS ]-----------------------------------------------------------
	// ************************************************************************ //
	private String country;
	private Channel channel;
	/**
	 * MCS index whose names are listed in ConfigurationPanel.getMCSDescription.
	 */
	private int mcs;
	/**
	 * TX power in the unit reported by the NRC's getTXPowerUnit.
	 */
	private int txpwr;
	/**
	 * Packet length in bytes; the form accepts only values above zero.
	 */
	private int packetLength;
	/**
	 * Packet interval in milliseconds; the form accepts zero or more.
	 */
	private int packetInterval;
	private boolean ampduEnabled;
	private boolean rateControlEnabled;
	private boolean sgiEnabled;
	private AckType ackType;
	
	// ************************************************************************ //
	//---[ METHODS ]----------------------------------------------------------
	// ************************************************************************ //
	public void setCountry(String country) {
		this.country = country;
	}
	public String getCountry() { return country; }
	
	public void setChannel(Channel channel) {
		this.channel = channel;
	}
	public Channel getChannel() { return channel; }
	
	public void setMCS(int mcs) { this.mcs = mcs; }
	public int getMCS() { return mcs; }
	
	public void setTXPower(int txpwr) { this.txpwr = txpwr; }
	public int getTXPower() { return txpwr; }
	
	public void setPacketLength(int packetLength) { this.packetLength = packetLength; }
	public int getPacketLength() { return packetLength; }
	
	public void setPacketInterval(int packetInterval) { this.packetInterval = packetInterval; }
	public int getPacketInterval() { return packetInterval; }
	
	public void setAMPDUEnabled(boolean ampduEnabled) { this.ampduEnabled = ampduEnabled; }
	public boolean isAMPDUEnabled() { return ampduEnabled; }
	
	public void setRateControlEnabled(boolean rateControlEnabled) { this.rateControlEnabled = rateControlEnabled; }
	public boolean isRateControlEnabled() { return rateControlEnabled; }
	
	public void setSGIEnabled(boolean sgiEnabled) { this.sgiEnabled = sgiEnabled; }
	public boolean isSGIEnabled() { return sgiEnabled; }

	public void setAckType(AckType ackType) { this.ackType = ackType; }
	public AckType getAckType() { return ackType; }
}
