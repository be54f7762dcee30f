/*
 * Defines the title and headers for the RX result table.
 */
package NORROTEC.PanelsTRX;

import _Library.GUI._General.Modules.ResultTablePanel;

public class ResultTablePanelRX extends ResultTablePanel{
	private static final long serialVersionUID = 1L;
	
	private static String TITLE = "RX Result Table";
	/**
	 * Order must match the arguments in ResultPanelRX.addRow; PER is a fraction where 1 means
	 * 100%.
	 */
	private static String[] COLUMN_NAMES = {
		"Time",
		"Freq", "BW", "MCS",
		"TX Power", "RX Gain",
		"GI Type", "Ack Type",
		"P.Count", "P.Interval", "P.Length",
		"CS Count", "CRC OK", "PER[1=100%]", "RSSI", "SNR",
		"Status"
	};

	
	public ResultTablePanelRX(){
		super(TITLE, COLUMN_NAMES);
	}

}
