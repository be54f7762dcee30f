package IxriMex.Panels;

import IxriMex.BoardData.DataGroup;
import IxriMex.BoardData.DataUnit;
import IxriMex.Convenience.XString;
import IxriMex.Convenience.XSwing;
import IxriMex.Info.ChannelInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Iterator;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * Holds the target version and one power-level table per bandwidth (1, 2 and 4MHz) for a single
 * country code and option.
 */
public class DataGroupPanel extends XSwing.XPanel implements Comparable<DataGroupPanel> {

    private static final long serialVersionUID = 1L;

    private final String countryCode;
    private final String option;

    private XSwing.XPanel targetVersionPanel = new XSwing.XPanel();
    private XSwing.XLabel targetVersionLabel = new XSwing.XLabel("TARGET VERSION:");
    private XSwing.XField targetVersionField = new XSwing.XField(3);

    private JTabbedPane matrixContainerPane = new JTabbedPane();

    private final MatrixPanel matrixPanel1MHz;
    private final MatrixPanel matrixPanel2MHz;
    private final MatrixPanel matrixPanel4MHz;

    /**
     * Constructs this panel.
     * @param countryCode the country code.
     */
    public DataGroupPanel(String countryCode, String option, NumberType viewMode) {

        this.countryCode = countryCode;
        this.option = option;

        this.setLayout(new BorderLayout());

        targetVersionPanel.add(targetVersionLabel);
        targetVersionPanel.add(targetVersionField);
        this.add(targetVersionPanel, BorderLayout.NORTH);

        matrixPanel1MHz = new MatrixPanel(this, countryCode, option, 1, viewMode);
        matrixPanel2MHz = new MatrixPanel(this, countryCode, option, 2, viewMode);
        matrixPanel4MHz = new MatrixPanel(this, countryCode, option, 4, viewMode);

        // Only the height is kept. The forced width of 1 stops the tab from sizing itself to the
        // table width, so the content drives only vertical scrolling.
        matrixPanel1MHz.setPreferredSize(new Dimension(1, matrixPanel1MHz.getPreferredSize().height));
        matrixPanel2MHz.setPreferredSize(new Dimension(1, matrixPanel2MHz.getPreferredSize().height));
        matrixPanel4MHz.setPreferredSize(new Dimension(1, matrixPanel4MHz.getPreferredSize().height));

        matrixContainerPane.add(new JScrollPane(matrixPanel1MHz), "1MHz");
        matrixContainerPane.add(new JScrollPane(matrixPanel2MHz), "2MHz");
        matrixContainerPane.add(new JScrollPane(matrixPanel4MHz), "4MHz");
        this.add(matrixContainerPane, BorderLayout.CENTER);

        // This must run after all three tables exist. It copies each 1MHz MCS10 value into the
        // matching 2MHz and 4MHz cells.
        synchronizeMCS10Entries();

        targetVersionField.setText("1");

    }

    /**
     * @return the country code.
     */
    public String getCountryCode() { return countryCode; }

    /**
     * @return {@code true} iff the stored string in the target version field is a valid format.
     */
    public boolean isTargetVersionValid() {

        String text = targetVersionField.getText().trim();

        if (text.isEmpty()) {
            XSwing.showErrorMessage(this, "The target version cannot be empty.");
            return false;
        }

        // Both bounds are inclusive.
        if (!XString.isIntegerBetween(text, 0, 2047)) {
            XSwing.showErrorMessage(this, "The target version must be an integer between 0 and 2047.");
            return false;
        }

        return true;

    }

    /**
     * Sets the target version.
     * @param version the target version.
     */
    public void setTargetVersion(int version) {
        targetVersionField.setText(Integer.toString(version));
    }

    /**
     * @return the target version.
     */
    public int getTargetVersion() {
        return XString.parseInt(targetVersionField.getText());
    }

    @Override
    public int compareTo(DataGroupPanel groupPanel) {
        // Groups sort by the position ChannelInfo gives their country code, not alphabetically.
        int thisIndex = ChannelInfo.getIndex(this.countryCode);
        int thatIndex = ChannelInfo.getIndex(groupPanel.getCountryCode());
        return Integer.compare(thisIndex, thatIndex);
    }

    /**
     * @param bandwidth the bandwidth (in MHz).
     * @return the matrix panel with the given bandwidth.
     */
    private MatrixPanel getMatrixPanel(int bandwidth) {
        // Any bandwidth other than 1, 2 or 4 returns null, so set() requires every unit's
        // bandwidth to be one of these.
        switch (bandwidth) {
            case 1: return matrixPanel1MHz;
            case 2: return matrixPanel2MHz;
            case 4: return matrixPanel4MHz;
        }
        return null;
    }

    /**
     * Sets the values for the tables based on the given DataGroup.
     * @param dataGroup the DataGroup.
     */
    public void set(DataGroup dataGroup) {

        setTargetVersion(dataGroup.getTargetVersion());

        for (DataUnit unit : dataGroup) {
            MatrixPanel matrixPanel = getMatrixPanel(unit.getBandwidth());
            // MCS 0 to 10 inclusive, which is 11 values matching the MCS0 to MCS10 columns.
            for (int mcs = 0; mcs <= 10; mcs++) {
                matrixPanel.setPowerLevelByIndex(unit.getChannelIndex(), mcs, unit.getPowerLevel(mcs));
            }
            matrixPanel.setChannelEnabled(unit.getChannelIndex(), unit.isEnabled());
        }

    }

    /**
     * @return a new DataGroup based on the current tables' values.
     */
    public DataGroup createDataGroup() {

        DataGroup dataGroup = new DataGroup(countryCode, option, getTargetVersion(), false);

        matrixPanel1MHz.addDataUnits(dataGroup);
        matrixPanel2MHz.addDataUnits(dataGroup);
        matrixPanel4MHz.addDataUnits(dataGroup);

        return dataGroup;

    }

    /**
     * @return {@code true} iff the stored strings in the tables are a valid format. An appropriate error message will be displayed if not.
     */
    public boolean checkInputFormat() {
        return isTargetVersionValid() && matrixPanel1MHz.checkInputFormat() && matrixPanel2MHz.checkInputFormat() && matrixPanel4MHz.checkInputFormat();
    }

    /**
     * Sets the number system of the data values to the given mode.
     * @param viewMode NumberType.DEC or NumberType.HEX.
     */
    public void setViewMode(NumberType viewMode) {
        matrixPanel1MHz.setViewMode(viewMode);
        matrixPanel2MHz.setViewMode(viewMode);
        matrixPanel4MHz.setViewMode(viewMode);
    }

    /**
     * Synchronizes the MCS10 entries based on 1MHz.
     */
    public void synchronizeMCS10Entries() {

        // The 1MHz table is the source: its MCS10 column overwrites the MCS10 cells of the wider
        // bandwidths.
        for (Iterator<Integer> it = ChannelInfo.getChannelIndexIterator(countryCode, option, 1); it.hasNext();) {

            // fetch
            int index1MHz = it.next();
            int powerLevel1MHz = matrixPanel1MHz.getPowerLevelByIndex(index1MHz, 10);

            synchronizeMCS10Entries(index1MHz, powerLevel1MHz);

        }

    }

    /**
     * Synchronizes the very right MCS10 entries corresponding to the given index.
     * @param index1MHz the channel index of 1MHz.
     */
    public void synchronizeMCS10Entries(int index1MHz, int powerLevel1MHz) {

        double freq = ChannelInfo.getFrequency(countryCode, option, index1MHz);
        // A 1MHz channel at frequency f feeds the 2MHz and 4MHz rows at f + 0.5, e.g. 902.5 feeds
        // 903.0. The lookup needs an exact double match, and rows with no match are skipped.
        double right2MHz4MHzFreq = freq + 0.5;

        // update
        if (matrixPanel2MHz != null) matrixPanel2MHz.setPowerLevelByFreq(right2MHz4MHzFreq, 10, powerLevel1MHz);
        if (matrixPanel4MHz != null) matrixPanel4MHz.setPowerLevelByFreq(right2MHz4MHzFreq, 10, powerLevel1MHz);

    }

}
