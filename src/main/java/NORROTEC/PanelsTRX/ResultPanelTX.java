/*
 * Appends one TX result row: the configuration's settings followed by the transmitted count and a
 * status value.
 */
package NORROTEC.PanelsTRX;

import NORROTEC.Configurations.TRXConfiguration;

import _Library.Parameters.NRC.Channel;

public class ResultPanelTX extends ResultPanel{
	private static final long serialVersionUID = 1L;
	
	
	public ResultPanelTX(){
		super(new ResultTablePanelTX());
	}

	@Override
	public void addRow(TRXConfiguration cfg, Object... rowValues) {
		Channel channel = cfg.getChannel();
		Object txCount = rowValues[0];
		Object status = rowValues[1];
		
		// rowValues[0] is the TX count and rowValues[1] the status; the 13 values passed match
		// ResultTablePanelTX's 13 columns in order.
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
			
			txCount,
			
			status
		);
	}

}
