/*
 * Swing panel that shows a LogEntryTableModel in a JTable inside a vertically scrolling pane, with
 * a removal button underneath. Every selection change in the table is passed to the model through
 * updateSelection. The button asks the model to remove the rows that are selected at the moment of
 * the click.
 */
package BellaVio.LogEntry;

import _Library.GUI.GUIFuncs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;

public class LogEntryTablePanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * One model instance is shared by the table and by callers of getModel.
	 */
	private LogEntryTableModel model = new LogEntryTableModel();
	private JTable table = new JTable(model);
	
	/**
	 * Horizontal scrolling is off, so the columns are sized to fit the visible width.
	 */
	private JScrollPane scrollPane = new JScrollPane(table, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
	
	private JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
	
	private JButton removeButton = new JButton("Remove Selected Rows");
	
	public LogEntryTablePanel()
	{
		//Do not allow the column order to be changed
		table.getTableHeader().setReorderingAllowed(false);
		
		// Fires on every selection change, including intermediate ones while dragging.
		// getSelectedRows gives view indices, which match model rows only while no row sorter is
		// installed on the table.
		table.getSelectionModel().addListSelectionListener(event -> 
		{
			model.updateSelection(table.getSelectedRows());
		});
		
		setLayout(new BorderLayout());
		add(scrollPane, BorderLayout.CENTER);
		
		add(GUIFuncs.add(bottomPanel, removeButton), BorderLayout.SOUTH);
		
		removeButton.addActionListener(event -> 
		{
			// Uses the selection as it stands at click time.
			model.removeItems(table.getSelectedRows());
		});
	}
	
	public JTable getTable()
	{
		return table;
	}
	
	public LogEntryTableModel getModel()
	{
		return model;
	}
}
