/*
 * Defines the title and headers for the TX result table.
 */
package NORROTEC.PanelsTRX;

import _Library.GUI._General.Modules.ResultTablePanel;

public class ResultTablePanelTX extends ResultTablePanel{
	private static final long serialVersionUID = 1L;
	
	
	private static String TITLE = "TX Result Table";
	/**
	 * Order must match the arguments in ResultPanelTX.addRow: 11 configuration columns, then TX
	 * count and status.
	 */
	private static String[] COLUMN_NAMES = {
		"Time",
		"Freq", "BW", "MCS",
		"TX Power", "RX Gain",
		"GI Type", "Ack Type",
		"P.Count", "P.Interval", "P.Length",
		"TX Count",
		"Status"
	};
	
	
	public ResultTablePanelTX(){
		super(TITLE, COLUMN_NAMES);
	}

}
