/*
 * Abstract base that puts a result table in the centre and a progress bar below it; each subclass
 * supplies its own table and maps its rowValues layout onto that table's columns in addRow.
 */
package NORROTEC.PanelsTRX;

import NORROTEC.Configurations.TRXConfiguration;

import _Library.GUI._General.Modules.ResultTablePanel;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public abstract class ResultPanel extends JPanel{
	private static final long serialVersionUID = 1L;
	
	private ResultTablePanel resultTablePanel;
	private TRXProgressPanel progressPanel = new TRXProgressPanel();

	
	/**
	 * Private, so every subclass has to pass a table through the public constructor.
	 */
	private ResultPanel(){}
	public ResultPanel(ResultTablePanel resultTablePanel){
		this.resultTablePanel = resultTablePanel;
		setLayout(new BorderLayout());
		add(resultTablePanel, BorderLayout.CENTER);
		add(progressPanel, BorderLayout.SOUTH);
	}
	
	public ResultTablePanel getResultTablePanel(){
		return this.resultTablePanel;
	}
	
	public TRXProgressPanel getProgressPanel(){
		return this.progressPanel;
	}

	public abstract void addRow(TRXConfiguration cfg, Object...rowValues);
	
}
