/*
 * Appends one RX result row: the configuration's settings followed by six receive measurements and
 * a status value.
 */
package NORROTEC.PanelsTRX;

import NORROTEC.Configurations.TRXConfiguration;

import _Library.Parameters.NRC.Channel;

public class ResultPanelRX extends ResultPanel{
	private static final long serialVersionUID = 1L;
	
	
	public ResultPanelRX(){
		super(new ResultTablePanelRX());
	}
	
	@Override
	public void addRow(TRXConfiguration cfg, Object... rowValues) {
		Channel channel = cfg.getChannel();
		Object csCount = rowValues[0];
		Object crcOKCount = rowValues[1];
		Object per = rowValues[2];
		Object rssi = rowValues[3];
		Object snr = rowValues[4];
		Object status = rowValues[5];
		
		// rowValues must hold at least six entries in the order CS count, CRC OK count, PER, RSSI,
		// SNR, status. The 17 values passed, starting with the current time in epoch milliseconds,
		// line up one-to-one with ResultTablePanelRX's 17 columns.
		getResultTablePanel().addRow(
			System.currentTimeMillis(),
			channel.frequency,
			channel.bandwidth,
			cfg.getMCS(),
			cfg.getTXPower(),
			cfg.getRXGain(),
			cfg.getGuardIntervalType(),
			cfg.getAckType().toString(),
			cfg.getPacketCount(),
			cfg.getPacketInterval(),
			cfg.getPacketLength(),
			
			csCount, crcOKCount, per, rssi, snr,
			status
		);
	}

}
