/*
 * Adds one receive row per call: a timestamp, the operation's configuration values, then six
 * measured values taken from items in a fixed order.
 */
package GarnoRio.TRX;

import GarnoRio.Config.OperationConfig;

public class ResultPanelRX extends ResultPanel
{
	private static final long serialVersionUID = 1L;

	public ResultPanelRX()
	{
		super(new ResultTablePanelRX());
	}

	@Override
	public void addRow(OperationConfig operationConfig, Object... items)
	{
		// Config
		double frequency = operationConfig.getFreq();
		int bandwidth = operationConfig.getBandwidth();
		
		// Items
		Object csCount = items[0];
		// items must hold at least six entries in this order: CS count, CRC OK count, PER, RSSI,
		// SNR, status; fewer throws ArrayIndexOutOfBoundsException.
		Object crcOKCount = items[1];
		Object per = items[2];
		Object rssi = items[3];
		Object snr = items[4];
		Object status = items[5];
		
		// The 16 values line up in order with the 16 columns of ResultTablePanelRX.
		getResultTablePanel().addRow(System.currentTimeMillis(), frequency, bandwidth, operationConfig.getMCS(),
				operationConfig.getTXPWR(), operationConfig.getRXGAIN(), operationConfig.getGuardIntervalType(),
				operationConfig.getAckType().toString(), operationConfig.getPacketCount(), operationConfig.getPacketLength(),
				csCount, crcOKCount, per, rssi, snr, status);
	}

}
