/*
 * Transmit result table; its 12 column names fix the order in which ResultPanelTX.addRow supplies
 * each row's values.
 */
package GarnoRio.TRX;

import _Library.GUI._General.Modules.ResultTablePanel;

public class ResultTablePanelTX extends ResultTablePanel 
{
	private static final long serialVersionUID = 1L;
	
	private static String TITLE =  "TX Result Table";
	private static String[] COLUMN_NAMES = {"Time", "Freq", "BW", "MCS", "TXPWR[dBm]", "RXGAIN", "GI Type", "Ack", "P.Count", "P.Length", "TX Count", "Status"};
	
	public ResultTablePanelTX()
	{
		super(TITLE, COLUMN_NAMES);
	}
}
