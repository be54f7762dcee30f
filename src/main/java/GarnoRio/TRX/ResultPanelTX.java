/*
 * Adds one transmit row per call from the operation's configuration plus a transmit count and
 * status taken from items, in that order.
 */
package GarnoRio.TRX;

import GarnoRio.Config.OperationConfig;

public class ResultPanelTX extends ResultPanel
{
	private static final long serialVersionUID = 1L;

	public ResultPanelTX()
	{
		super(new ResultTablePanelTX());
	}

	@Override
	public void addRow(OperationConfig operationConfig, Object... items)
	{
		// Config
		double frequency = operationConfig.getFreq();
		int bandwidth = operationConfig.getBandwidth();
		
		// Items
		Object txCount = items[0];
		// items needs at least two entries; the 12 values passed below match the 12 TX columns.
		Object status = items[1];
		
		// In continuous repetition mode the packet count column shows "N/A" in place of the
		// configured count.
		getResultTablePanel().addRow(System.currentTimeMillis(), frequency, bandwidth, operationConfig.getMCS(),
				operationConfig.getTXPWR(), operationConfig.getRXGAIN(), operationConfig.getGuardIntervalType(),
				operationConfig.getAckType().toString(),
				operationConfig.getRepetitionMode().equals(OperationConfig.CONTINUOUS) ? "N/A" : operationConfig.getPacketCount(),
				operationConfig.getPacketLength(), txCount, status);
	}

}
