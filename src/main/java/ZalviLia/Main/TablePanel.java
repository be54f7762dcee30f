/*
 * Shows a two-column table of channel frequency and level: init builds one row per channel, and
 * addValue fills the level column round-robin.
 */
package ZalviLia.Main;

import _Library.Parameters.NRC.Channel;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class TablePanel extends JPanel{
	
	private static final long serialVersionUID=1L;

	private DefaultTableModel tableModel=new DefaultTableModel();
	private JTable table=new JTable(tableModel){
		
		private static final long serialVersionUID=1L;

		@Override
		public boolean isCellEditable(int row,int col){
			
			// Only the level column accepts edits.
			if(col==1) return true;
			else return false;
		}
	};
	private int rowIndex, rowCount; 
	
	public TablePanel(){
		
		table.getTableHeader().setReorderingAllowed(false);
		
		setLayout(new BorderLayout());
		add(new JScrollPane(table),BorderLayout.CENTER);
	}
	
	public void init(List<Channel> channels){
		
		tableModel.setColumnCount(0);
		tableModel.setRowCount(0);
		
		tableModel.addColumn("Freq[MHz]");
		tableModel.addColumn("Level[dBm]");
		
		for(Channel channel:channels){
			
			tableModel.addRow(new Object[]{String.format("%.1f",channel.frequency),""});
		}
		
		rowIndex=0;
		rowCount=channels.size();
	}
	
	public void addValue(int value){
		
		// Needs init with at least one channel; the index wraps after the last row, so values
		// cycle through the channels in init order.
		tableModel.setValueAt(value,rowIndex++,1);
		
		if(rowIndex>=rowCount) rowIndex=0;
	}	
}
