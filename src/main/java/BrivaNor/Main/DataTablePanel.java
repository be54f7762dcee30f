/*
 * Shows the data-point table in a scroll pane under a centred title and removes the rows selected
 * in the table from the shared model. Main builds the model and table and passes them in.
 */
package BrivaNor.Main;

import BrivaNor.Data.DataPoint;

import _Library.GUI._General.CustomTable.CustomTableModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class DataTablePanel extends JPanel {

	private static final long serialVersionUID = 1L;
	
	JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
	JLabel label = new JLabel("Data Table");
	
	private CustomTableModel<DataPoint> tableModel;
	private JTable table;

	public DataTablePanel(Main main, CustomTableModel<DataPoint> tableModel, JTable table) {
		this.tableModel = tableModel;
		this.table = table;
		
		setPreferredSize(new Dimension(150, 100));
		setLayout(new BorderLayout());
		
		labelPanel.add(label);
		add(labelPanel, BorderLayout.NORTH);		
		add(new JScrollPane(table), BorderLayout.CENTER);
	}
	
	/**
	 * The model receives the indices of the rows selected in the table, so it deletes exactly what
	 * the user highlighted. With no selection, the array is empty.
	 */
	public void removeSelectedRows() {
		tableModel.removeItems(table.getSelectedRows());
	}
}
