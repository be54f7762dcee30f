/*
 * Receive result table; its 16 column names fix the order in which ResultPanelRX.addRow must
 * supply each row's values.
 */
package GarnoRio.TRX;

import _Library.GUI._General.Modules.ResultTablePanel;

public class ResultTablePanelRX extends ResultTablePanel 
{
	private static final long serialVersionUID = 1L;
	
	private static String TITLE =  "RX Result Table";
	private static String[] COLUMN_NAMES = {"Time", "Freq", "BW", "MCS", "TXPWR[dBm]", "RXGAIN", "GI Type", "Ack", "P.Count", "P.Length", "CS Count", "CRC OK", "PER[1=100%]", "RSSI", "SNR", "Status"};
	
	public ResultTablePanelRX()
	{
		super(TITLE, COLUMN_NAMES);
	}
	
}
