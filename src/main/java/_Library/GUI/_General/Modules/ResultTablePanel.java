/*
 * Shows results in a read-only table inside a titled border and scroll pane; the columns are fixed
 * when the panel is built, and rows are only ever appended through addRow.
 */
package _Library.GUI._General.Modules;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Titled table of results, one row per addRow call.
 */
public class ResultTablePanel extends JPanel {
	private static final long serialVersionUID = 1L;
	
	private DefaultTableModel tableModel;
	private JTable table;
	
	public ResultTablePanel(String title, String[] columnNames) {
		// The anonymous model starts with zero rows and answers false for every cell, so users can
		// select and read rows but never edit them in place.
		tableModel = new DefaultTableModel(columnNames, 0) {
			private static final long serialVersionUID = 1L;
			
			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		table = new JTable(tableModel);
		
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createTitledBorder(title));
		add(new JScrollPane(table), BorderLayout.CENTER);
	}
	
	/**
	 * The varargs array goes to the model as one new row at the end, one value per column in
	 * order.
	 */
	public void addRow(Object... rowValues) {
		tableModel.addRow(rowValues);
	}
}
