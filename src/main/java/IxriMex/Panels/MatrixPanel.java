package IxriMex.Panels;

import IxriMex.BoardData.DataGroup;
import IxriMex.BoardData.DataUnit;
import IxriMex.Convenience.XString;
import IxriMex.Convenience.XSwing;
import IxriMex.Info.ChannelInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * One editable table for one bandwidth. Row 0 repeats the column titles, and each later row is a
 * channel: FREQ, INDEX, MCS0 to MCS10, ENABLE.
 */
public class MatrixPanel extends XSwing.XPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Initial value for MCS cells valid at this bandwidth. Invalid ones start at 0.
     */
    private static final int DEFAULT_POWER_LEVEL = 17;

    private final DataGroupPanel parent;

    /* table components */
    private static final String[] COLUMN_TITLES = { "FREQ", "INDEX", "MCS0", "MCS1", "MCS2", "MCS3", "MCS4", "MCS5", "MCS6", "MCS7", "MCS8", "MCS9", "MCS10", "ENABLE" };

    private final DefaultTableModel model = new DefaultTableModel();
    private final XSwing.XTable table;

    /* data fields */
    private final String countryCode;
    private final String option;
    private final int bandwidth;

    /**
     * Kept in row order: table row r belongs to channelIndices.get(r - 1), because row 0 is the
     * title row.
     */
    private final ArrayList<Integer> channelIndices = new ArrayList<>();
    private final HashMap<Integer, Integer> channelIndexToRowIndex = new HashMap<>(); // pairs channel index with its corresponding row
    /**
     * Keys compare by exact double equality. A repeated frequency would map to the last row added.
     */
    private final HashMap<Double, Integer> freqToRowIndex = new HashMap<>(); // pairs frequency with its corresponding row

    private NumberType viewMode;

    /* colours */
    private static Color highlight(Color color) {
        // Adds 64 to red and blue, capped at 255. For example, (32,32,64) becomes (96,32,128) and
        // black becomes (64,0,64).
        int r = color.getRed();
        int g = color.getGreen();
        int b = color.getBlue();
        r = Math.min(r + 64, 255);
        g = Math.min(g + 0, 255);
        b = Math.min(b + 64, 255);
        return new Color(r, g, b);
    }

    private static final Color FIRST_ROW_COLOR = new Color(32, 32, 64);
    private static final Color INFO_COL_COLOR = new Color(16, 32, 32);
    private static final Color INVALID_CELL_COLOR = new Color(64, 0, 0);
    private static final Color UNEDITABLE_COLOR = new Color(32, 32, 32);

    /* listener */
    private boolean cellListenerActivated = true;

    /**
     * Constructs this panel.
     * @param countryCode the custom country code.
     * @param option the option.
     * @param bandwidth the bandwidth (in MHz).
     */
    public MatrixPanel(DataGroupPanel parent, String countryCode, String option, int bandwidth, NumberType viewMode) {

        /* field */
        this.parent = parent;

        this.countryCode = countryCode;
        this.option = option;
        this.bandwidth = bandwidth;

        this.viewMode = viewMode;

        table = new XSwing.XTable(model) {
            private static final long serialVersionUID = 1L;
            @Override public boolean isCellEditable(int row, int col) {
                int mcs = getMCSByCol(col);
                // The title row, the FREQ and INDEX columns, and MCS cells not valid at this
                // bandwidth are read-only.
                if (row == 0 || col == 0 || col == 1 || !ChannelInfo.isValidMCS(bandwidth, mcs)) return false;
                return true;
            }
        };
        table.setCellSelectionEnabled(true);
        table.setRowSelectionAllowed(true);
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.setDefaultRenderer(Object.class, new CellRenderer());

        // Every model change fires this, including programmatic setValueAt calls.
        model.addTableModelListener((e) -> {

            if (!cellListenerActivated) return;

            int row = e.getFirstRow();
            int col = e.getColumn();

            // Row inserts and whole-table changes report column -1 and need no reformatting.
            if (row == -1 || col == -1) return;

            // to prevent recursively calling the event listener
            cellListenerActivated = false;

            // reformatCellText calls setValueAt, which re-enters this listener. It turns the flag
            // back on before every return.
            int mcs = getMCSByCol(col);

            reformatCellText(row, col);

            // Only a valid MCS10 edit in the 1MHz table is copied to the wider bandwidths.
            if (checkInputFormat(row, col) && bandwidth == 1 && mcs == 10) {
                int index1MHz = getChannelIndexByRow(row);
                int powerLevel = getPowerLevelByIndex(index1MHz, mcs);
                parent.synchronizeMCS10Entries(index1MHz, powerLevel);
            }

        });

        /* setup */
        this.setLayout(new BorderLayout());

        // The table is not placed in its own scroll pane, so Swing shows no header; row 0 carries
        // the titles instead.
        this.add(table, BorderLayout.CENTER);

        for (int i = 0; i < COLUMN_TITLES.length; i++) {
            model.addColumn(COLUMN_TITLES[i]);
        }

        model.addRow(COLUMN_TITLES);

        for (Iterator<Integer> it = ChannelInfo.getChannelIndexIterator(countryCode, option, bandwidth); it.hasNext();) {

            int channelIndex = it.next();

            channelIndices.add(channelIndex);

            /* pairing channel index with a row */
            int rowIndex = model.getRowCount();
            channelIndexToRowIndex.put(channelIndex, rowIndex);

            /* pairing frequency with a row */
            double freq = ChannelInfo.getFrequency(countryCode, option, channelIndex);
            freqToRowIndex.put(freq, rowIndex);

            model.addRow(createDefaultRow(freq, channelIndex));

        }

        // Applies the current viewMode to the default values.
        reformatAllTexts();

        addKeyboardUI();

    }

    /**
     * This UI is for (1) clearing an editable cell before typing into it and (2) clearing multiple selected editable cells with the delete key.
     */
    private void addKeyboardUI() {

        table.addKeyListener(new KeyAdapter() {
            @Override public void keyPressed(KeyEvent e) {

                // Clears the cell so the typed character starts a fresh value instead of being
                // appended to the old one.
                if (XString.isPrintable(e.getKeyChar())) {

                    int selectedRow = table.getSelectedRow();
                    int selectedCol = table.getSelectedColumn();

                    if (!table.isCellEditable(selectedRow, selectedCol)) return;
                    if (selectedRow == -1 || selectedCol == -1) return;

                    model.setValueAt("", selectedRow, selectedCol);

                } else if (e.getKeyCode() == KeyEvent.VK_DELETE) {

                    int[] rows = table.getSelectedRows();
                    int[] cols = table.getSelectedColumns();

                    // Consumed so the table does not handle the delete key further.
                    e.consume();

                    for (int row : rows) {
                        for (int col : cols) {
                            // Each cleared cell fires the listener and then fails the 0 to 30
                            // check, so it renders as invalid until it is refilled.
                            if (table.isCellEditable(row, col)) model.setValueAt("", row, col);
                        }
                    }

                }

            }
        });

    }

    /**
     * Creates a default row for inserting to the table.
     * @param channelIndex the channel index.
     * @return {FREQ, INDEX, MCS0, ..., MCS10, ENABLE}
     */
    private Object[] createDefaultRow(double frequency, int channelIndex) {

        Object[] row = new Object[COLUMN_TITLES.length];
        row[0] = frequency;
        row[1] = channelIndex;

        for (int mcs = 0; mcs <= 10; mcs++) {
            // Cells for MCS values invalid at this bandwidth hold 0. They are read-only but still
            // exported and checked.
            row[getColumnIndexByMCS(mcs)] = ChannelInfo.isValidMCS(this.bandwidth, mcs) ? DEFAULT_POWER_LEVEL : 0;
        }

        row[row.length - 1] = 1; // enabled channel by default.

        return row;

    }

    /**
     * @param row the row index of the cell.
     * @return the channel index based on the row.
     */
    private int getChannelIndexByRow(int row) { return channelIndices.get(row - 1); }

    /**
     * @param col the column index of the cell.
     * @return the MCS based on the column.
     */
    private int getMCSByCol(int col) { return col - 2; }

    /**
     * @param mcs the MCS.
     * @return the corresponding column index.
     */
    private int getColumnIndexByMCS(int mcs) { return mcs + 2; }

    /**
     * Reformats the cell text's format to the number system subject to 'viewMode'.
     * @param row row index.
     * @param col column index.
     */
    public void reformatCellText(int row, int col) {

        // Text that is not an integer is left as typed, so the renderer can mark it invalid.
        String text = getRaw(row, col);

        // check if it is an integer format
        if (!XString.isInteger(text)) {
            cellListenerActivated = true;
            return;
        }

        int value = XString.parseInt(text);

        switch (viewMode) {
            case DEC: text = Integer.toString(value); break;
            // Uses upper-case hex with at least two digits, e.g. 17 becomes "0x11" and 5 becomes
            // "0x05".
            case HEX: text = String.format("0x%02X", value); break;
            default: text = null; break;
        }

        model.setValueAt(text, row, col);

        cellListenerActivated = true;

    }

    /**
     * Reformats the format for all texts based on 'viewMode'.
     */
    private void reformatAllTexts() {

        int rowCount = model.getRowCount();
        int colCount = model.getColumnCount();

        // Starting at 1 skips the title row and the FREQ column. INDEX and ENABLE are reformatted
        // too.
        for (int row = 1; row < rowCount; row++) {
            for (int col = 1; col < colCount; col++) {
                reformatCellText(row, col);
            }
        }

    }

    /**
     * Sets a power level for the specified channel index and MCS.
     * @param channelIndex the channel index.
     * @param mcs the MCS.
     * @param powerLevel the power level.
     */
    public void setPowerLevelByIndex(int channelIndex, int mcs, int powerLevel) {
        // The channel index must belong to this table, because an unknown one fails when the null
        // is unboxed.
        int row = channelIndexToRowIndex.get(channelIndex);
        int col = getColumnIndexByMCS(mcs);
        model.setValueAt(powerLevel, row, col);
        reformatCellText(row, col);
    }

    /**
     * Sets a power level for the specific given frequency and MCS. If the given frequency does not have the matched entry, it will not do anything.
     * @param freq the frequency.
     * @param mcs the MCS.
     * @param powerLevel the power level.
     */
    public void setPowerLevelByFreq(double freq, int mcs, int powerLevel) {

        // no entry
        if (!freqToRowIndex.containsKey(freq)) return;

        int row = freqToRowIndex.get(freq);
        int col = getColumnIndexByMCS(mcs);
        model.setValueAt(powerLevel, row, col);
        reformatCellText(row, col);

    }

    /**
     * @param row the row index.
     * @param col the column index.
     * @return the raw string in that cell.
     */
    private String getRaw(int row, int col) {
        Object value = model.getValueAt(row, col);
        return value == null ? "" : value.toString();
    }

    /**
     * @param channelIndex the channel index.
     * @param mcs the MCS.
     * @return the power level for that channel index and its corresponding MCS cell.
     */
    public int getPowerLevelByIndex(int channelIndex, int mcs) {
        int row = channelIndexToRowIndex.get(channelIndex);
        int col = getColumnIndexByMCS(mcs);
        return XString.parseInt(getRaw(row, col));
    }

    /**
     * Sets whether the given channel is enabled or not.
     * @param channelIndex the channel index.
     * @param value the value.
     */
    public void setChannelEnabled(int channelIndex, boolean value) {
        int row = channelIndexToRowIndex.get(channelIndex);
        int col = COLUMN_TITLES.length - 1;
        model.setValueAt(value ? "1" : "0", row, col);
        reformatCellText(row, col);
    }

    /**
     * @param channelIndex the channel index.
     * @return whether the channel is enabled or not (true if enabled and false if disabled).
     */
    public boolean isChannelEnabled(int channelIndex) {
        int row = channelIndexToRowIndex.get(channelIndex);
        int col = COLUMN_TITLES.length - 1;
        // The cell reads "1" in DEC view and "0x01" in HEX view.
        return XString.isIntegerBetween(getRaw(row, col), 1, 1);
    }

    /**
     * @param freq the frequency.
     * @param mcs the MCS.
     * @return the power level for that frequency and its corresponding MCS cell.
     */
    public int getPowerLevelByFreq(double freq, int mcs) {
        // Unlike setPowerLevelByFreq, this has no presence check. The frequency must be in this
        // table.
        int row = freqToRowIndex.get(freq);
        int col = getColumnIndexByMCS(mcs);
        return XString.parseInt(getRaw(row, col));
    }

    /**
     * Checks whether the cell holds a valid power level format.
     * @param row row index.
     * @param col column index.
     * @return {@code true} iff it is a valid format.
     */
    private boolean checkInputFormat(int row, int col) {
        // Bounds are inclusive: 0 and 30 both pass.
        return XString.isIntegerBetween(getRaw(row, col), 0, 30);
    }

    /**
     * Checks whether all cells of the enabled channels are a valid format.
     * @return {@code true} iff they are the valid format.
     */
    public boolean checkInputFormat() {

        for (int channelIndex : channelIndices) {

            // Disabled channels are not validated, matching addDataUnits, which skips them.
            if (!isChannelEnabled(channelIndex)) continue;

            int row = channelIndexToRowIndex.get(channelIndex);
            for (int mcs = 0; mcs <= 10; mcs++) {

                int col = getColumnIndexByMCS(mcs);

                // Reports only the first failing cell, then stops.
                if (!checkInputFormat(row, col)) {
                    int bandwidth = ChannelInfo.getBandwidth(countryCode, option, channelIndex);
                    XSwing.showErrorMessage(parent, String.format("POWER LEVEL MUST BE BETWEEN 0 AND 30. [%s,%dMHz,%d,MCS%d]", countryCode, bandwidth, channelIndex, mcs));
                    return false;
                }

            }

        }

        return true;

    }

    /**
     * Adds a new DataUnit (on 1MHz, 2MHz, or 4MHz) to the given DataGroup for each enabled channel, with the power levels specified by this panel.
     * @param dataGroup the DataGroup.
     */
    public void addDataUnits(DataGroup dataGroup) {

        // Values are parsed without validation, so run checkInputFormat first.
        for (int channelIndex : channelIndices) {

            if (!isChannelEnabled(channelIndex)) continue;

            DataUnit dataUnit = new DataUnit(channelIndex, countryCode, option, true);

            /* setting power levels */
            for (int mcs = 0; mcs <= 10; mcs++) {
                dataUnit.setPowerLevel(mcs, getPowerLevelByIndex(channelIndex, mcs));
            }

            dataGroup.addDataUnit(bandwidth, dataUnit);

        }

    }

    /**
     * Sets the number system of the data values to the given mode.
     * @param viewMode NumberType.DEC or NumberType.HEX.
     */
    public void setViewMode(NumberType viewMode) {
        this.viewMode = viewMode;
        reformatAllTexts();
    }

    /********************
     * Cell Renderer
     ********************/

    private static class CellRenderer extends DefaultTableCellRenderer {

        private static final long serialVersionUID = 1L;

        private static final Font cellFont = new Font("COURIER NEW", Font.BOLD, 12);

        /**
         * One label is reused for every cell. Every property is reset on each call so that nothing
         * carries over from the previous cell.
         */
        private JLabel cell = new JLabel();

        @Override public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {

            /* set up the cell properties */
            cell.setOpaque(true);
            cell.setHorizontalAlignment(SwingConstants.CENTER);
            cell.setText(value == null ? "" : value.toString());
            cell.setFont(cellFont);

            /* coloring */
            Color background = null;
            Color foreground = null;

            if (row == 0) {
                background = FIRST_ROW_COLOR;
                foreground = Color.WHITE;
            } else if (col == 0 || col == 1) {
                background = INFO_COL_COLOR;
                foreground = Color.WHITE;
            } else if (!table.isCellEditable(row, col)) {
                background = UNEDITABLE_COLOR;
                foreground = Color.ORANGE;
            } else if (col == COLUMN_TITLES.length - 1) { // isChannelEnabled column
                // The ENABLE column accepts only 0 or 1.
                if (value == null || !XString.isIntegerBetween(value.toString(), 0, 1)) background = INVALID_CELL_COLOR;
                else background = Color.BLACK;
                foreground = Color.ORANGE;
            } else {
                if (value == null || !XString.isIntegerBetween(value.toString(), 0, 30)) background = INVALID_CELL_COLOR;
                else background = Color.BLACK;
                foreground = Color.ORANGE;
            }

            // The selection tint is applied on top of the chosen background, so invalid cells stay
            // distinguishable when selected.
            if (isSelected) background = highlight(background);

            cell.setBackground(background);
            cell.setForeground(foreground);

            return cell;

        }

    }

}
