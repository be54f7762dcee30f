/*
 * Shows loaded DataPoint rows in a nine-column table where only the comment column accepts edits,
 * and an edit is written back into the row's DataPoint through setComment. Every selection change
 * on the table is forwarded to the model's updateSelection, and asList copies the rows out in
 * model order.
 */
package BrivaNor.Data;

import _Library.GUI._General.CustomTable.CustomTableModel;
import _Library.Util.UtilMath;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;

/**
 * This is the class to display the table data.
 */
public class TableData
{
    /**
     * Comment column
     */
    private static final int COMMENT_COLUMN = 8;
    
    /**
     * This field must stay declared above dataTable: field initializers run in text order, and
     * dataTable's initializer passes tableModel to the JTable, which would still be null if the
     * order were swapped.
     */
    private CustomTableModel<DataPoint> tableModel = new CustomTableModel<DataPoint>()
    {
        private static final long serialVersionUID = 1L;

        @Override
        public boolean isCellEditable(int row, int col)
        {
            // Only the Comment column is editable.
            if (col == COMMENT_COLUMN) return true;
            // Every column except COMMENT_COLUMN is read-only, so modifyField only ever needs to
            // handle the comment.
            return false;
        }

        @Override
        public String getColumnName(int index)
        {
            switch (index)
            {
            case 0:
                return "Timestamp";
            case 1:
                return "IP";
            case 2:
                return "X";
            case 3:
                return "Y";
            case 4:
                return "D(kbps)";
            case 5:
                return "Samples";
            case 6:
                return "RSSI";
            case 7:
                return "SNR";
            case COMMENT_COLUMN:
                return "Comment";
            default:
                return null;
            }
        }

        @Override
        public int getColumnCount()
        {
            // Nine columns means indexes 0–8 with the comment last at 8; getColumnName and
            // selectField must cover the same indexes.
            return 9;
        }

        @Override
        public Object selectField(DataPoint dataPoint, int index)
        {
            switch (index)
            {
            case 0:
                return dataPoint.getTimestamp();
            case 1:
                return dataPoint.getIP();
            case 2:
                return UtilMath.truncateDouble(dataPoint.getX(), 4);
            case 3:
                return UtilMath.truncateDouble(dataPoint.getY(), 4);
            case 4:
                // The stored byte count is shown as is, with no conversion.
                return dataPoint.getBytes();
            case 5:
                return dataPoint.getAverageCount();
            case 6:
                return dataPoint.getRSSI();
            case 7:
                return dataPoint.getSNR();
            case COMMENT_COLUMN:
                return dataPoint.getComment();
            }

            return null;
        }

        @Override
        public void modifyField(Object value, int row, int column)
        {
            if (column == COMMENT_COLUMN)
            {
                // TableData.this.tableModel is this same anonymous model, so row indexes the
                // model's own item list; the edited value is stored through setComment.
                TableData.this.tableModel.getElementAt(row).setComment(value);
            }
        }
        
    };
    
    /**
     * Getter for the table model.
     * @return the GUI table model
     */
    public CustomTableModel<DataPoint> getTableModel()
    {
        return this.tableModel;
    }
    
    /** The table showing the data points. */
    private JTable dataTable = new JTable(tableModel);
    
    /**
     * Constructor.
     */
    public TableData()
    {
        // Fixes the header's column order to the order declared in the model.
        this.dataTable.getTableHeader().setReorderingAllowed(false);
        this.dataTable.getSelectionModel().addListSelectionListener((ListSelectionEvent event) -> {
            // This runs on every selection event, including those fired while a drag selection is
            // still adjusting, and passes the selected row indexes as reported by the table.
            this.tableModel.updateSelection(this.dataTable.getSelectedRows());
        });
    }
    
    /**
     * Getter for the table.
     * @return table.
     */
    public JTable getTable()
    {
        return this.dataTable;
    }

    /**
     * @return list version
     */
    public List<DataPoint> asList()
    {
        // Returns a new list, so changes to it do not add or remove table rows, though the
        // DataPoint objects are shared.
        List<DataPoint> dataPoints = new ArrayList<>();
        int n = this.tableModel.getRowCount();
        for (int i = 0; i < n; i++)
        {
            dataPoints.add(this.tableModel.getElementAt(i));
        }
        return dataPoints;
    }
}
