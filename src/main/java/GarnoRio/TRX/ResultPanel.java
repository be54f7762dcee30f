/*
 * Shows a result table with a progress bar along the bottom. Subclasses pass in their table and
 * implement addRow to turn an operation's configuration and measured values into one table row.
 */
package GarnoRio.TRX;

import GarnoRio.Config.OperationConfig;

import _Library.GUI._General.Modules.ResultTablePanel;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public abstract class ResultPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	private ResultTablePanel resultTablePanel;
	private TRXProgressPanel progressPanel = new TRXProgressPanel(); 
	
	public ResultPanel(ResultTablePanel resultTablePanel)
	{
		this.resultTablePanel = resultTablePanel;
		
		setLayout(new BorderLayout());

		add(resultTablePanel, BorderLayout.CENTER);
		add(progressPanel, BorderLayout.SOUTH);
	}

	public ResultTablePanel getResultTablePanel()
	{
		return resultTablePanel;
	}
	
	public TRXProgressPanel getProgressPanel()
	{
		return progressPanel;
	}
	
	/**
	 * items are positional; each subclass fixes how many it reads and in what order.
	 */
	public abstract void addRow(OperationConfig operationConfig, Object... items);
}
