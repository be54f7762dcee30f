/*
 * Shows one PowerCalibrationLUT read-only: three header fields for the valid flag, version and
 * country, and two two-column tables for transmit power by gain and offset by frequency index.
 * setLUT keeps the table as the panel's current one and refills the view. MainPanel reads that
 * table back through getLUT when it writes to flash or saves a file. Users cannot edit the fields
 * or cells, so what is shown comes only from the last table that was set.
 */
package DalreZa.Panels;

import DalreZa.Main.PowerCalibrationLUT;

import _Library.GUI.GUIFuncs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

public class RFCalInfoPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    /**
     * This stays null until the first setLUT; MainPanel's write and save return early while it is
     * null.
     */
    private PowerCalibrationLUT lut;

    private JPanel headerPanel = new JPanel(new GridLayout(1, 3));

    private JPanel validPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    private JTextField validField = new JTextField(4);

    private JPanel versionPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    private JTextField versionField = new JTextField(4);

    private JPanel countryPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    private JTextField countryField = new JTextField(4);

    private JPanel centerPanel = new JPanel(new GridLayout(1, 2));

    private DefaultTableModel txgainTableModel = new DefaultTableModel();
    /**
     * Users cannot edit the cells, so the model changes only through resetTables and setLUT.
     */
    private JTable txgainTable = new JTable(txgainTableModel) {
        private static final long serialVersionUID = 1L;

        @Override
        public boolean isCellEditable(int row, int col) {
            return false;
        }
    };
    private JScrollPane txgainTableScrollPane = new JScrollPane(txgainTable);

    private DefaultTableModel freqDeltaTableModel = new DefaultTableModel();
    private JTable freqTable = new JTable(freqDeltaTableModel) {
        private static final long serialVersionUID = 1L;

        @Override
        public boolean isCellEditable(int row, int col) {
            return false;
        }
    };
    private JScrollPane freqTableScrollPane = new JScrollPane(freqTable);

    public RFCalInfoPanel() {
        setLayout(new BorderLayout());
        add(
                GUIFuncs.add(headerPanel,
                        GUIFuncs.add(validPanel, validField),
                        GUIFuncs.add(versionPanel, versionField),
                        GUIFuncs.add(countryPanel, countryField)
                ), BorderLayout.NORTH);
        add(
                GUIFuncs.add(centerPanel,
                        txgainTableScrollPane,
                        freqTableScrollPane
                )
                , BorderLayout.CENTER);
        setBackground(Color.WHITE);
        headerPanel.setBackground(Color.WHITE);
        validPanel.setBackground(Color.WHITE);
        validField.setBackground(Color.WHITE);
        versionPanel.setBackground(Color.WHITE);
        versionField.setBackground(Color.WHITE);
        countryPanel.setBackground(Color.WHITE);
        countryField.setBackground(Color.WHITE);
        centerPanel.setBackground(Color.WHITE);

        validField.setHorizontalAlignment(SwingConstants.CENTER);
        versionField.setHorizontalAlignment(SwingConstants.CENTER);
        countryField.setHorizontalAlignment(SwingConstants.CENTER);

        txgainTableScrollPane.setPreferredSize(new Dimension(100, 400));
        freqTableScrollPane.setPreferredSize(new Dimension(100, 400));

        validField.setEditable(false);
        versionField.setEditable(false);
        countryField.setEditable(false);
        GUIFuncs.setTitledBorder(validPanel, "VALID");
        GUIFuncs.setTitledBorder(versionPanel, "VERSION");
        GUIFuncs.setTitledBorder(countryPanel, "COUNTRY");

        initializeTables();

        // The panel starts with empty fields and no table rows.
        clear();
    }


    /**
     * Column counts are set before the headers because getColumn(0) and getColumn(1) need those
     * columns to exist.
     */
    private void initializeTables() {
        txgainTableModel.setColumnCount(2);
        freqDeltaTableModel.setColumnCount(2);
        txgainTable.getTableHeader().getColumnModel().getColumn(0).setHeaderValue("TXGAIN");
        txgainTable.getTableHeader().getColumnModel().getColumn(1).setHeaderValue("TXPWR[0.01dBm]");

        freqTable.getTableHeader().getColumnModel().getColumn(0).setHeaderValue("FREQ INDEX");
        freqTable.getTableHeader().getColumnModel().getColumn(1).setHeaderValue("OFFSET[0.01dB]");
    }

    /**
     * Empties both models, then adds numbered placeholder rows; a size of 3 gives (1, ""), (2,
     * ""), (3, ""). setLUT then fills every cell of these rows.
     */
    private void resetTables(int txgainLUTSize, int freqDeltaLUTSize) {
        txgainTableModel.setRowCount(0);
        freqDeltaTableModel.setRowCount(0);
        for (int i = 1; i <= txgainLUTSize; i++) {
            txgainTableModel.addRow(new Object[]{i, ""});
        }
        for (int i = 1; i <= freqDeltaLUTSize; i++) {
            freqDeltaTableModel.addRow(new Object[]{i, ""});
        }
    }

    private void clear() {
        validField.setText("");
        versionField.setText("");
        countryField.setText("");

        resetTables(0, 0);
    }

    /**
     * The table is stored before anything is shown, so getLUT returns it even when it is invalid.
     * lut must not be null, because valid() is called on it.
     */
    public void setLUT(PowerCalibrationLUT lut) {
        this.lut = lut;

        clear();
        boolean lutValid = lut.valid();
        validField.setText(lutValid ? "TRUE" : "FALSE");
        // An invalid table leaves the version, the country and both tables blank, since clear ran
        // above.
        if ( ! lutValid ){
            return;
        }

        versionField.setText(Integer.toString(lut.nv_version()));
        countryField.setText(lut.country());

        int txgainLUTSize = lut.getTXGAINLUTSize();
        int freqDeltaLUTSize = lut.getFreqDeltaLUTSize();
        resetTables(txgainLUTSize, freqDeltaLUTSize);

        // Row i takes its key in column 0, replacing the placeholder number, and its value in
        // column 1.
        for (int i = 0; i < txgainLUTSize; i++) {
            txgainTableModel.setValueAt(lut.tx_pwr_tbl_keys(i), i, 0);
            txgainTableModel.setValueAt(lut.tx_pwr_tbl_vals(i), i, 1);
        }
        for (int i = 0; i < freqDeltaLUTSize; i++) {
            freqDeltaTableModel.setValueAt(lut.freq_delta_tbl_keys(i), i, 0);
            freqDeltaTableModel.setValueAt(lut.freq_delta_tbl_vals(i), i, 1);
        }
    }

    public PowerCalibrationLUT getLUT() {
        return lut;
    }

}
