/*
 * Builds the configuration form for the NRC link as a vertical stack of titled rows (country,
 * operation mode, channel and MCS, gains, guard interval, ack type, packet timing, clear channel
 * assessment, RX timeout) and turns the current choices into a TRXConfiguration on request. The
 * country, channel and MCS boxes come from the CountryChannelMCSSynchronizer and stay shared with
 * it, while the TX power and RX gain choices come from the NRC object. resetControls decides which
 * controls are editable from the NRC's connected and operating state plus the chosen operation and
 * TX modes, and it reruns whenever either mode changes. Callers should run verifyConfigInputs
 * before getConfiguration, because getConfiguration parses the text fields without catching
 * errors.
 */
package NORROTEC.Configurations;

import NORROTEC.Main.NORROTEC_2;

import _Library.GUI.GUIFuncs;
import _Library.GUI.NRC.RegMap.CCARegisterMap;
import _Library.GUI.NRC.TRXConfigurator.CountryChannelMCSSynchronizer;
import _Library.GUI.NRC._General.ChannelComboBox;
import _Library.Parameters.NRC.AckType;
import _Library.Serial.NRC.NRC;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ConfigurationPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	
	public static final String DEFAULT_COUNTRY_CODE = "US";
	/**
	 * Passed to selectIfExists once the CCA threshold box holds the CCARegisterMap keys.
	 */
	public static final int DEFAULT_CCA_THRESHOLD = -85;

	private final NORROTEC_2 main;

    private final ConfigRowPanel countryRowPanel = new ConfigRowPanel("Country");
    private final JComboBox<String> countryComboBox;

    private final ConfigRowPanel operationModeRowPanel = new ConfigRowPanel("Operation Mode");
    private final JComboBox<String> operationModeComboBox = new JComboBox<String>();
    /**
     * This order is the order shown in the operation mode box, so TX, added first, is the mode
     * selected after setup.
     */
    private final String[] operationModes = new String[]{ TRXConfiguration.TX, TRXConfiguration.RX, TRXConfiguration.NOISE };

    private final ConfigRowPanel channelMCSRowPanel = new ConfigRowPanel("Channel & BW & MCS");
    private final ChannelComboBox channelComboBox;
    private final JComboBox<Integer> mcsComboBox;

    private final ConfigRowPanel gainRowPanel = new ConfigRowPanel("TX Power & RX Gain");
    /**
     * Built in the constructor from the NRC object's ranges and defaults, so their contents depend
     * on the NRC passed in.
     */
    private final JComboBox<Integer> txpwrComboBox, rxgainComboBox;

    private final ConfigRowPanel guardIntervalTypeRowPanel = new ConfigRowPanel("Guard Interval Type");
    private final JComboBox<String> guardIntervalTypeComboBox = new JComboBox<String>();

    private final ConfigRowPanel ackTypeRowPanel = new ConfigRowPanel("Ack Type");
    private final JComboBox<AckType> ackTypeComboBox = new JComboBox<AckType>();

    private final ConfigRowPanel txSettingPanel = new ConfigRowPanel("Operation Parameters");

    private final JPanel txModeComboBoxPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    private final JComboBox<String> txModeComboBox = new JComboBox<String>();

    private final JPanel packetRepetitionTextBoxPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
    
    private final JLabel packetRepetitionLabel = new JLabel("Count:");
    private final JTextField packetRepetitionTextBox = new JTextField(8);

    private final JPanel packetIntervalTextBoxPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
    private final JLabel packetIntervalLabel = new JLabel("Interval (us):");
    private final JTextField packetIntervalTextBox = new JTextField(8);

    private final JPanel packetLengthTextBoxPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
    private final JLabel packetLengthLabel = new JLabel("Length (Bytes):");
    private final JTextField packetLengthTextBox = new JTextField(8);

    private final ConfigRowPanel clearChannelAssessmentPanel = new ConfigRowPanel("Clear Channel Assessment");
    
    private final JPanel ccaThresholdPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private final JLabel ccaThresholdLabel = new JLabel("CCA Threshold (dBm):");
    private final JComboBox<Integer> ccaThresholdComboBox = new JComboBox<Integer>();
    
    private final JPanel csSenseTimePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private final JLabel csSenseTimeLabel = new JLabel("CS Sense Time (us):");
    private final JTextField csSenseTimeField = new JTextField(8);
    
    private final JPanel csPauseTimePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private final JLabel csPauseTimeLabel = new JLabel("CS Pause Time (us):");
    private final JTextField csPauseTimeField = new JTextField(8);

    private final ConfigRowPanel receptionSettingPanel = new ConfigRowPanel("Reception Timeout Setting");
    private final JCheckBox useRXAutoTimeoutCheckBox = new JCheckBox("Auto-Timeout (5s)");

    private final NRC nrc;


    /**
     * Order matters here: nrc is assigned before setupRowPanelsGUI because that method ends in
     * resetControls, which reads nrc. Listeners are attached only after the GUI setup, so the item
     * additions and default selections made during setup run none of them.
     */
    public ConfigurationPanel(NORROTEC_2 main, CountryChannelMCSSynchronizer trxConfigurator, NRC nrc) {
        this.main = main;
        this.countryComboBox = trxConfigurator.getCountryComboBox();
        this.channelComboBox = trxConfigurator.getChannelComboBox();
        this.mcsComboBox = trxConfigurator.getMCSComboBox();
        this.txpwrComboBox = GUIFuncs.createComboBox(nrc.getTXPowerRange(), nrc.getDefaultTXPower());
        this.rxgainComboBox = GUIFuncs.createComboBox(nrc.getRXGainRange(), nrc.getDefaultRXGain());
        this.nrc = nrc;
        setBorder(BorderFactory.createTitledBorder("CONFIGURATION"));
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setupRowPanelsGUI();
        setupRowPanelsActions();
        addRowPanels();
    }

    /**
     * First enables or disables every child to match the connection, so while disconnected
     * everything stays off and the method returns early. When connected, nothing is editable while
     * operating, and each control is further gated by mode. For example, TX with SINGLE TONE
     * disables MCS, guard interval and ack type but keeps interval and length. RX with FIXED
     * enables the count and the auto-timeout box and disables interval and length. NOISE leaves
     * only country, operation mode and the three CCA inputs editable.
     */
    public void resetControls(){

    	final boolean isConnected = nrc.isConnected();
        final boolean isOperating = nrc.isOperating();

    	GUIFuncs.setEnabledRecursively(this, isConnected);
        if(!isConnected)
            return;

        // The selected TX mode is compared by exact string against the TRXConfiguration constants.
        final String txMode = GUIFuncs.getSelectedElement(txModeComboBox);
        final boolean isSingleTone = txMode.equals(TRXConfiguration.SINGLE_TONE);
        final boolean isFixed = txMode.equals(TRXConfiguration.FIXED);
        final boolean isDuty99 = txMode.equals(TRXConfiguration.DUTY99);

        final String operationMode = getOperationMode();
        final boolean isTX = operationMode.equals(TRXConfiguration.TX);
        final boolean isRX = operationMode.equals(TRXConfiguration.RX);

        countryComboBox.setEnabled(!isOperating);
        operationModeComboBox.setEnabled(!isOperating);
        channelComboBox.setEnabled(!isOperating && (isTX || isRX));
        mcsComboBox.setEnabled(!isOperating && (isTX && !isSingleTone || isRX));
        txpwrComboBox.setEnabled(!isOperating && (isTX || isRX));
        rxgainComboBox.setEnabled(!isOperating && (isTX || isRX));
        guardIntervalTypeComboBox.setEnabled(!isOperating && (isTX && !isSingleTone || isRX));
        ackTypeComboBox.setEnabled(!isOperating && (isTX && !isSingleTone || isRX));
        txModeComboBox.setEnabled(!isOperating && (isTX || isRX));
        // Count is editable only in FIXED mode, for TX and RX alike.
        packetRepetitionLabel.setEnabled(!isOperating && (isTX && isFixed || isRX && isFixed));
        packetRepetitionTextBox.setEnabled(!isOperating && (isTX && isFixed || isRX && isFixed));
        packetIntervalLabel.setEnabled(!isOperating && (isTX && !isDuty99));
        packetIntervalTextBox.setEnabled(!isOperating && (isTX && !isDuty99));
        packetLengthLabel.setEnabled(!isOperating && (isTX && !isDuty99));
        packetLengthTextBox.setEnabled(!isOperating && (isTX && !isDuty99));
        ccaThresholdComboBox.setEnabled(!isOperating);
        csSenseTimeField.setEnabled(!isOperating);
        csPauseTimeField.setEnabled(!isOperating);
        useRXAutoTimeoutCheckBox.setEnabled(!isOperating && isRX && isFixed);
    }

    private void setupRowPanelsGUI(){

        this.countryRowPanel.addToBody(this.countryComboBox);
        this.countryRowPanel.addToBody(Box.createVerticalGlue());

        GUIFuncs.addItems(operationModeComboBox, operationModes);
        
        operationModeRowPanel.addToBody(operationModeComboBox);

        channelMCSRowPanel.addToBody(channelComboBox);
        channelMCSRowPanel.addToBody(mcsComboBox);

        // Overrides, through selectIfExists, the RX gain default that the constructor took from
        // the NRC.
        GUIFuncs.selectIfExists(rxgainComboBox, 85);

        gainRowPanel.addToBody(txpwrComboBox);
        gainRowPanel.addToBody(rxgainComboBox);

        GUIFuncs.addItems(guardIntervalTypeComboBox, new String[] {TRXConfiguration.LGI, TRXConfiguration.SGI});

        guardIntervalTypeRowPanel.addToBody(guardIntervalTypeComboBox);

        // Every AckType constant is offered, in declaration order.
        for (AckType ackType : AckType.values()) {
            ackTypeComboBox.addItem(ackType);
        }
        ackTypeRowPanel.addToBody(ackTypeComboBox);

        txSettingPanel.useBoxBodyLayout();

        // Full four-entry list for the initial TX operation mode; updateVisibility later trims it
        // to two entries for RX and NOISE.
        GUIFuncs.addItems(txModeComboBox, new String[] {
                TRXConfiguration.CONTINUOUS,
                TRXConfiguration.FIXED,
                TRXConfiguration.SINGLE_TONE,
                TRXConfiguration.DUTY99
        });
        txModeComboBoxPanel.setBackground(Color.GRAY);
        txModeComboBoxPanel.add(txModeComboBox);

        // The defaults 1000, 100 and 256 all fall inside the ranges that verifyConfigInputs
        // checks.
        packetRepetitionTextBox.setText("1000");
        packetRepetitionTextBox.setHorizontalAlignment(JTextField.CENTER);
        packetRepetitionTextBoxPanel.setBackground(Color.GRAY);
        packetRepetitionLabel.setForeground(Color.BLACK);
        packetRepetitionTextBoxPanel.add(packetRepetitionLabel);
        packetRepetitionTextBoxPanel.add(packetRepetitionTextBox);

        packetIntervalTextBox.setText("100");
        packetIntervalTextBox.setHorizontalAlignment(JTextField.CENTER);
        packetIntervalTextBoxPanel.setBackground(Color.GRAY);
        packetIntervalLabel.setForeground(Color.BLACK);
        packetIntervalTextBoxPanel.add(packetIntervalLabel);
        packetIntervalTextBoxPanel.add(packetIntervalTextBox);

        packetLengthTextBox.setText("256");
        packetLengthTextBox.setHorizontalAlignment(JTextField.CENTER);
        packetLengthTextBoxPanel.setBackground(Color.GRAY);
        packetLengthLabel.setForeground(Color.BLACK);
        packetLengthTextBoxPanel.add(packetLengthLabel);
        packetLengthTextBoxPanel.add(packetLengthTextBox);
        
        txSettingPanel.addToBody(txModeComboBoxPanel);
        txSettingPanel.addToBody(packetRepetitionTextBoxPanel);
        txSettingPanel.addToBody(packetIntervalTextBoxPanel);
        txSettingPanel.addToBody(packetLengthTextBoxPanel);
        
        ccaThresholdPanel.setBackground(Color.GRAY);
        csSenseTimePanel.setBackground(Color.GRAY);
        csSenseTimeField.setHorizontalAlignment(JTextField.CENTER);
        
        csPauseTimePanel.setBackground(Color.GRAY);
        csPauseTimeField.setHorizontalAlignment(JTextField.CENTER);
        
        // The threshold choices are exactly the CCARegisterMap keys, in its iterator order, read
        // right after loading, so getCCAThreshold can only return one of those keys.
        CCARegisterMap.load();
		final Iterator<Integer> ccaThresholds = CCARegisterMap.getKeys();
		while(ccaThresholds.hasNext())
			ccaThresholdComboBox.addItem(ccaThresholds.next());
		GUIFuncs.selectIfExists(ccaThresholdComboBox, DEFAULT_CCA_THRESHOLD);
        
        // 52 is the smallest sense time verifyConfigInputs accepts and 0 the smallest pause time,
        // so these defaults pass validation as they stand.
        csSenseTimeField.setText("52");
        csPauseTimeField.setText("0");
        
        clearChannelAssessmentPanel.useBoxBodyLayout();
        
        ccaThresholdPanel.add(ccaThresholdLabel);
        ccaThresholdPanel.add(ccaThresholdComboBox);
        clearChannelAssessmentPanel.addToBody(ccaThresholdPanel);
        
        csSenseTimePanel.add(csSenseTimeLabel);
        csSenseTimePanel.add(csSenseTimeField);
        clearChannelAssessmentPanel.addToBody(csSenseTimePanel);
        
        csPauseTimePanel.add(csPauseTimeLabel);
        csPauseTimePanel.add(csPauseTimeField);
        clearChannelAssessmentPanel.addToBody(csPauseTimePanel);
        
        receptionSettingPanel.addToBody(useRXAutoTimeoutCheckBox);
        useRXAutoTimeoutCheckBox.setForeground(Color.BLACK);
        useRXAutoTimeoutCheckBox.setBackground(Color.GRAY);

        // Sets the first enabled state only now, once every box is filled, since resetControls
        // reads the selected TX and operation modes.
        resetControls();

    }

    private void setupRowPanelsActions(){

        // Switching operation mode shows the matching pane in main, rebuilds the TX mode list for
        // that mode, then recomputes which controls are enabled.
        operationModeComboBox.addActionListener(e -> {
            final String operationMode = this.getOperationMode();
            main.selectPane(operationMode);
            updateVisibility(operationMode);
            resetControls();
        });

        channelComboBox.addActionListener(e -> {
        	if(this.channelComboBox.getSelectedIndex() == -1)
            	return;
            int bandwidth = GUIFuncs.getSelectedElement(channelComboBox).bandwidth;
        });

        // Skips the events that removeAllItems and addItem raise while updateVisibility rebuilds
        // the list, when the selection can be empty or stale.
        this.txModeComboBox.addActionListener(e -> { if(!txModeComboBoxChanging) resetControls(); });
    }
    
    /**
     * True only during updateVisibility's rebuild of txModeComboBox, so the TX mode listener holds
     * off resetControls until the list is complete.
     */
    boolean txModeComboBoxChanging = false;
    
    /**
     * Rebuilds the TX mode list with CONTINUOUS and FIXED always and SINGLE TONE and DUTY99 only
     * for TX. The previous index is restored only if it still exists. Going from TX with DUTY99
     * (index 3) to RX, where the list has two items, fails 3 < 2 and leaves CONTINUOUS, the first
     * item added, selected. FIXED (index 1) survives any switch.
     */
    private void updateVisibility(String operationMode) {
    	txModeComboBoxChanging = true;
    	int previousTXModeComboBoxIndex = this.txModeComboBox.getSelectedIndex();
    	txModeComboBox.removeAllItems();
    	txModeComboBox.addItem(TRXConfiguration.CONTINUOUS);
        txModeComboBox.addItem(TRXConfiguration.FIXED);
    	if(operationMode.equals(TRXConfiguration.TX)) {
            txModeComboBox.addItem(TRXConfiguration.SINGLE_TONE);
            txModeComboBox.addItem(TRXConfiguration.DUTY99);
    	}
    	if(previousTXModeComboBoxIndex < this.txModeComboBox.getItemCount())
    		txModeComboBox.setSelectedIndex(previousTXModeComboBoxIndex);
    	txModeComboBoxChanging = false;
    	resetControls();
    }

    /**
     * Rows stack top to bottom in this order under the Y-axis BoxLayout set in the constructor.
     */
    private void addRowPanels(){
    	// Layout
        GUIFuncs.add(this,
                countryRowPanel,
                operationModeRowPanel,
                channelMCSRowPanel,
                gainRowPanel,
                guardIntervalTypeRowPanel,
                ackTypeRowPanel,
                txSettingPanel,
                clearChannelAssessmentPanel,
                receptionSettingPanel
        );
    }

    public String getOperationMode() { return GUIFuncs.getSelectedElement(operationModeComboBox); }
    /**
     * parseInt throws NumberFormatException on empty or non-numeric text; these getters check no
     * ranges, which is left to verifyConfigInputs.
     */
    public int getPacketCount() { return Integer.parseInt(packetRepetitionTextBox.getText()); }
    public int getPacketInterval() { return Integer.parseInt(packetIntervalTextBox.getText()); }
    public int getPacketLength() { return Integer.parseInt(packetLengthTextBox.getText()); }

    /**
     * Returns null when every numeric field parses and is in range, otherwise the message of the
     * first failing check; any parse error gives "Invalid Input" instead. 0xFFFF is 65535 and
     * 0x33CC is 13260, so a sense time of 51 or 13261 is rejected while 52 and 13260 pass.
     */
    public String verifyConfigInputs(){
        // null for no error, otherwise the error message
        try {
            final int count = getPacketCount();
            final int interval = getPacketInterval();
            final int length = getPacketLength();
            final int csSenseTime = getCSSenseTime();
            final int csPauseTime = getCSPauseTime();

            if (count < 0) return "Packet count must be a positive integer.";
            if (interval < 0 || 0xFFFF < interval) return "Packet interval must be between 0 and 65535.";
            if (length < 0 || 0xFFFF < length) return "Packet length must be between 0 and 65535.";
            if (csSenseTime < 52 || 0x33CC < csSenseTime) return "CS sense time must be between 52 and 13260 us.";
            if (csPauseTime < 0 || 0xFFFF < csPauseTime) return "CS pause time must be between 0 and 65535 us.";
        }
        catch (Exception e){
            return "Invalid Input";
        }
        return null;
    }

    /**
     * A null country is ignored; otherwise the selection is set on the combo box shared with the
     * CountryChannelMCSSynchronizer.
     */
    public void setSelectedCountry(String country) {
		if(country != null)
			this.countryComboBox.setSelectedItem(country);		
	}

	/**
	 * Unboxes the selected Integer key from the CCA threshold box.
	 */
	public int getCCAThreshold() { return GUIFuncs.getSelectedElement(ccaThresholdComboBox); }
	public int getCSSenseTime() { return Integer.parseInt(this.csSenseTimeField.getText()); }
    public int getCSPauseTime() { return Integer.parseInt(this.csPauseTimeField.getText()); }

    /**
     * Builds a new snapshot on each call, copying every control's value whether or not it is
     * enabled, so fields such as packet interval are filled even in RX mode. The text fields are
     * parsed without a guard, so a NumberFormatException escapes unless verifyConfigInputs has
     * first returned null.
     */
    public TRXConfiguration getConfiguration(){
        TRXConfiguration configuration = new TRXConfiguration();
        configuration.setCountryCode(GUIFuncs.getSelectedElement(countryComboBox));
        configuration.setOperationMode(GUIFuncs.getSelectedElement(operationModeComboBox));
        configuration.setChannel(GUIFuncs.getSelectedElement(channelComboBox));
        configuration.setMCS(GUIFuncs.getSelectedElement(mcsComboBox));
        configuration.setTXPower(GUIFuncs.getSelectedElement(txpwrComboBox));
        configuration.setRXGain(GUIFuncs.getSelectedElement(rxgainComboBox));
        configuration.setGuardIntervalType(GUIFuncs.getSelectedElement(guardIntervalTypeComboBox));
        configuration.setAckType(GUIFuncs.getSelectedElement(ackTypeComboBox));
        configuration.setTXMode(GUIFuncs.getSelectedElement(txModeComboBox));
        configuration.setPacketCount(this.getPacketCount());
        configuration.setPacketInterval(this.getPacketInterval());
        configuration.setPacketLength(this.getPacketLength());
        configuration.setCCAThreshold(this.getCCAThreshold());
        configuration.setCSSenseTime(this.getCSSenseTime());
        configuration.setCSPauseTime(this.getCSPauseTime());
        configuration.setUseRXAutoTimeout(this.useRXAutoTimeoutCheckBox.isSelected());
        return configuration;
    }

}
