/*
 * Read-only table model that shows each LogEntry as one row, with column count, headers and cell
 * values taken from LogEntry's static index helpers.
 */
package BellaVio.LogEntry;

import _Library.GUI._General.CustomTable.CustomTableModel;

public class LogEntryTableModel extends CustomTableModel<LogEntry>
{
	private static final long serialVersionUID = 1L;
	
	@Override
	public boolean isCellEditable(int row, int col)
	{
		// Every cell is read-only, whatever its row or column.
		return false;
	}
	
	@Override
	public int getColumnCount()
	{
		return LogEntry.fieldCount();
	}

	@Override
	public Object selectField(LogEntry item, int index)
	{
		return LogEntry.getField(item, index);
	}

	@Override
	public String getColumnName(int index)
	{
		return LogEntry.getFieldName(index);
	}

	@Override
	public void modifyField(Object aValue, int row, int column)
	{
	}
}
