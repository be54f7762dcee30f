/*
 * Builds the form where a user picks the settings of a radio test run and starts or aborts it. The
 * constructor lays out two rows of equal-width titled sub-panels and fills the combo boxes and
 * default texts. It also wires listeners that call back into main for mode changes, start and
 * abort. resetControl enables widgets from main's connection and operation state and the chosen
 * modes. getConfig turns the widgets into a new OperationConfig and parses the text fields without
 * checks; verifyInputs, which returns null when all of them parse, checks those same fields.
 */
package GarnoRio.Config;

import GarnoRio.Main.GarnoRio_2;

import _Library.GUI.GUIFuncs;
import _Library.GUI.NRC.RegMap.CCARegisterMap;
import _Library.Parameters.NRC.AckType;
import _Library.Util.UtilString;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.util.function.Predicate;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class OperationConfigPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	/* ui components */
	private JPanel operationModePanel   = new JPanel( new GridBagLayout() );
	private JComboBox<String> operationModeComboBox  = new JComboBox<>();

	private JPanel freqPanel            = new JPanel( new GridBagLayout() );
	private JTextField freqField        = new JTextField( 5 );
	private JLabel freqUnitLabel		= new JLabel( " MHz" );

	private JPanel bwPanel              = new JPanel( new GridBagLayout() );
	private JComboBox<Integer> bwComboBox       = new JComboBox<>();
	private JLabel bwUnitLabel			= new JLabel( " MHz" );

	private JPanel mcsPanel             = new JPanel( new GridBagLayout() );
	private JComboBox<Integer> mcsComboBox      = new JComboBox<>();

	private JPanel txpwrPanel           = new JPanel( new GridBagLayout() );
	private JComboBox<Integer> txpwrComboBox    = new JComboBox<>();

	private JPanel rxgainPanel          = new JPanel( new GridBagLayout() );
	private JComboBox<Integer> rxgainComboBox   = new JComboBox<>();

	private JPanel giTypePanel          = new JPanel( new GridBagLayout() );
	private JComboBox<String> giTypeComboBox    = new JComboBox<>();

	private JPanel ackTypePanel         = new JPanel( new GridBagLayout() );
	private JComboBox<AckType> ackTypeComboBox  = new JComboBox<>();

	private JPanel repetitionPanel      = new JPanel( new GridBagLayout() );
	private JPanel repetitionComboBoxPanel = new JPanel( new FlowLayout( FlowLayout.CENTER ) );
	private JComboBox<String> repetitionComboBox           = new JComboBox<>();

	private JPanel packetCountPanel     = new JPanel( new GridBagLayout() );
	private JTextField packetCountField = new JTextField( 6 );

	private JPanel packetLengthPanel    = new JPanel( new GridBagLayout() );
	private JTextField packetLengthField= new JTextField( 4 );
	private JLabel packetLengthUnitLabel= new JLabel( " bytes" );

	private JPanel ccaThresholdPanel    = new JPanel( new GridBagLayout() );
	private JComboBox<Integer> ccaThresholdComboBox = new JComboBox<>();
	private JLabel ccaThresholdUnitLabel= new JLabel( " dBm" );

	private JPanel rxAutoTimeoutPanel   = new JPanel( new GridBagLayout() );
	private JTextField rxAutoTimeoutField = new JTextField( 5 );
	private JLabel rxAutoTimeoutUnitLabel = new JLabel( " seconds" );

	private JPanel buttonPanel          = new JPanel( new GridLayout( 1, 2 ) );
	private JButton startButton         = new JButton( "START" );
	private JButton abortButton         = new JButton( "ABORT" );

	/* main */
	private final GarnoRio_2 main;

	///////////////////////////////////////////////////////////////////////////////////////////////////
	private static JPanel createMultiRowPanel( final Component ... components ){
		// One row with one column per component, so GridLayout gives every cell the same width:
		// eight cells in the first row and six in the second.
		final int n = components.length;
		final JPanel rowPanel = new JPanel( new GridLayout( 1, n ) );

		for( final Component component : components )
			rowPanel.add( component );

		return rowPanel;
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////
	/* constructor */
	public OperationConfigPanel( final GarnoRio_2 main ){
		// Used by resetControl for state queries and by the listeners for callbacks.
		this.main = main;
		/* main */
		GUIFuncs.useBoxLayout( this );

		// The first row holds the radio settings. The second holds the packet, threshold and
		// timeout settings plus the START and ABORT buttons.
		GUIFuncs.add( this,
				createMultiRowPanel(
						GUIFuncs.add( operationModePanel, operationModeComboBox ),
						GUIFuncs.add( freqPanel, freqField, freqUnitLabel ),
						GUIFuncs.add( bwPanel, bwComboBox, bwUnitLabel ),
						GUIFuncs.add( mcsPanel, mcsComboBox ),
						GUIFuncs.add( txpwrPanel, txpwrComboBox ),
						GUIFuncs.add( rxgainPanel, rxgainComboBox ),
						GUIFuncs.add( giTypePanel, giTypeComboBox ),
						GUIFuncs.add( ackTypePanel, ackTypeComboBox )
						),
				createMultiRowPanel(
						GUIFuncs.add( repetitionPanel, repetitionComboBoxPanel, repetitionComboBox ),
						GUIFuncs.add( packetCountPanel, packetCountField ),
						GUIFuncs.add( packetLengthPanel, packetLengthField, packetLengthUnitLabel ),
						GUIFuncs.add( ccaThresholdPanel, ccaThresholdComboBox, ccaThresholdUnitLabel ),
						GUIFuncs.add( rxAutoTimeoutPanel, rxAutoTimeoutField, rxAutoTimeoutUnitLabel ),
						GUIFuncs.add( buttonPanel, startButton, abortButton )
						)
				);

		///////////////////////////////////////////////////////////////////////////////////////////////////

		/* titled border */
		operationModePanel.setBorder( BorderFactory.createTitledBorder( "Operation" ) );
		freqPanel.setBorder( BorderFactory.createTitledBorder( "Frequency" ) );
		bwPanel.setBorder( BorderFactory.createTitledBorder( "Bandwidth" ) );
		mcsPanel.setBorder( BorderFactory.createTitledBorder( "MCS" ) );
		txpwrPanel.setBorder( BorderFactory.createTitledBorder( "TXPWR" ) );
		rxgainPanel.setBorder( BorderFactory.createTitledBorder( "RXGAIN" ) );
		giTypePanel.setBorder( BorderFactory.createTitledBorder( "GI Type" ) );
		ackTypePanel.setBorder( BorderFactory.createTitledBorder( "Ack Type" ) );
		repetitionPanel.setBorder( BorderFactory.createTitledBorder( "Repetition" ) );
		giTypePanel.setBorder( BorderFactory.createTitledBorder( "GI Type" ) );
		ackTypePanel.setBorder( BorderFactory.createTitledBorder( "Ack Type" ) );
		packetCountPanel.setBorder( BorderFactory.createTitledBorder( "Packet Count" ) );
		packetLengthPanel.setBorder( BorderFactory.createTitledBorder( "Packet Length" ) );
		ccaThresholdPanel.setBorder( BorderFactory.createTitledBorder( "CCA Threshold" ) );
		rxAutoTimeoutPanel.setBorder( BorderFactory.createTitledBorder( "RX Auto Timeout" ) );
		///////////////////////////////////////////////////////////////////////////////////////////////////

		/* component initialization */
		//////////////////////////////////////////////////////////////////////////////////////////////////
		freqField.setHorizontalAlignment( JTextField.CENTER );
		packetCountField.setHorizontalAlignment( JTextField.CENTER );
		packetLengthField.setHorizontalAlignment( JTextField.CENTER );
		rxAutoTimeoutField.setHorizontalAlignment( JTextField.CENTER );

		//////////////////////////////////////////////////////////////////////////////////////////////////
		/* initialize combo box */
		/* operation mode */
		GUIFuncs.addItems( operationModeComboBox, new String[]{ OperationConfig.TX, OperationConfig.RX, OperationConfig.NOISE } );

		/* freq */
		freqField.setText( "915.5" );

		/* bw */
		GUIFuncs.addItems( bwComboBox, new Integer[]{ 1, 2, 4 } );
		// Builds the MCS list for the bandwidth now selected. The bandwidth listener is added only
		// further down, so this explicit call is what first fills the list.
		resetMCSComboBox();

		/* gain lists */
		resetGainIndexLists();

		/* gi type */
		GUIFuncs.addItems( giTypeComboBox, new String[]{ OperationConfig.LGI, OperationConfig.SGI } );

		// The items are AckType values themselves, so getConfig reads the enum back without
		// conversion.
		GUIFuncs.addItems( ackTypeComboBox, new AckType[]{ AckType.None, AckType.NDP, AckType.Normal } );

		/* repetition mode */
		GUIFuncs.addItems( repetitionComboBox, new String[]{ OperationConfig.SINGLE, OperationConfig.CONTINUOUS } );

		/* other fields */
		packetCountField.setText( "100" );
		packetLengthField.setText( "256" );
		// Offers every CCA level from the register map's minimum to its maximum, inclusive.
		for( int i = CCARegisterMap.getMinLevel(); i <= CCARegisterMap.getMaxLevel(); i++ )
			ccaThresholdComboBox.addItem( i );

		GUIFuncs.selectIfExists( ccaThresholdComboBox, -85 );
		rxAutoTimeoutField.setText( "5" );

		//////////////////////////////////////////////////////////////////////////////////////////////////
		/* event listeners */
		operationModeComboBox.addActionListener(( ev ) -> {
			// Updates which widgets are enabled for the new mode before main is told of it.
			resetControl();
			main.notifyOperationModeChange( GUIFuncs.getSelectedElement( operationModeComboBox ) );
		});
		// A bandwidth change rebuilds the MCS list, since MCS 10 is offered only at 1 MHz.
		bwComboBox.addActionListener(( ev ) -> 			resetMCSComboBox());
		// The repetition mode decides whether packet count and RX timeout are editable.
		repetitionComboBox.addActionListener(( ev ) -> 	resetControl());
		// Both buttons only delegate to main.
		startButton.addActionListener(( ev ) -> 		main.startOperation());
		abortButton.addActionListener(( ev ) -> 		main.abortOperation());
		//////////////////////////////////////////////////////////////////////////////////////////////////
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////////
	/* modify panel*/
	public void resetControl(){
		// Nothing is enabled while disconnected, and while an operation runs only ABORT is.
		// Otherwise, the selected mode and repetition decide the rest.
		final boolean isConnected    = main.isConnected();
		final boolean isOperating    = main.isOperating();
		// Both the mode and repetition combos need a selection, because the strings are
		// dereferenced for equals.
		final String modeString            = GUIFuncs.getSelectedElement( operationModeComboBox );
		final boolean isTX                  = modeString.equals( OperationConfig.TX );
		final boolean isRX                  = modeString.equals( OperationConfig.RX );
		final boolean isNoise               = modeString.equals( OperationConfig.NOISE );
		final String repetitionString      = GUIFuncs.getSelectedElement( repetitionComboBox );
		final boolean isContinuous         = repetitionString.equals( OperationConfig.CONTINUOUS );

		/* enabling control */
		operationModeComboBox.setEnabled( isConnected && !isOperating );
		freqField.setEnabled( isConnected && !isOperating && ( isTX || isRX ) );
		bwComboBox.setEnabled( isConnected && !isOperating && ( isTX || isRX ) );
		mcsComboBox.setEnabled( isConnected && !isOperating && ( isTX || isRX ) );
		txpwrComboBox.setEnabled( isConnected && !isOperating && ( isTX || isRX ) );
		rxgainComboBox.setEnabled( isConnected && !isOperating && ( isTX || isRX ) );
		giTypeComboBox.setEnabled( isConnected && !isOperating && ( isTX || isRX ) );
		ackTypeComboBox.setEnabled( isConnected && !isOperating && ( isTX || isRX ) );
		// In NOISE mode, only operation mode, repetition and START stay enabled.
		repetitionComboBox.setEnabled( isConnected && !isOperating && ( isTX || isRX || isNoise ) );
		// Editable for TX in SINGLE mode, or for RX in either mode. A CONTINUOUS TX run gets a
		// count of 0 from getConfig regardless.
		packetCountField.setEnabled( isConnected && !isOperating && ( ( isTX && !isContinuous ) || isRX ) );
		packetLengthField.setEnabled( isConnected && !isOperating && ( isTX || isRX ) );
		ccaThresholdComboBox.setEnabled( isConnected && !isOperating && ( isTX || isRX ) );
		// Editable only for RX in SINGLE mode.
		rxAutoTimeoutField.setEnabled( isConnected && !isOperating && isRX && !isContinuous );
		startButton.setEnabled( isConnected && !isOperating );
		abortButton.setEnabled( isConnected && isOperating );
	}

	public OperationConfig getConfig(){
		// A new instance per call, so its complete and aborted flags start false.
		OperationConfig config = new OperationConfig();

		config.setOperationMode( GUIFuncs.getSelectedElement( operationModeComboBox ) );
		// Throws NumberFormatException on text that does not parse. verifyInputs checks this field
		// and the three integer fields parsed below.
		config.setFreq( Double.parseDouble( freqField.getText() ) );
		// Each combo box needs a selection, because the Integer results are unboxed for the int
		// setters.
		config.setBandwidth( GUIFuncs.getSelectedElement( bwComboBox ) );
		config.setMCS( GUIFuncs.getSelectedElement( mcsComboBox ) );
		config.setTXPWR( GUIFuncs.getSelectedElement( txpwrComboBox ) );
		config.setRXGAIN( GUIFuncs.getSelectedElement( rxgainComboBox ) );
		config.setGuardIntervalType( GUIFuncs.getSelectedElement( giTypeComboBox ) );
		config.setAckType( GUIFuncs.getSelectedElement( ackTypeComboBox ) );
		config.setRepetitionMode( GUIFuncs.getSelectedElement( repetitionComboBox ) );
		// In CONTINUOUS mode the packet count field is not parsed at all, so its text does not
		// matter.
		if( config.getRepetitionMode().equals( OperationConfig.CONTINUOUS ) )
			config.setPacketCount( 0 ); /* if continuous test, packet count is set to 0 */
		else
			config.setPacketCount( Integer.parseInt( packetCountField.getText() ) );

		config.setPacketLength( Integer.parseInt( packetLengthField.getText() ) );
		config.setCCAThreshold( GUIFuncs.getSelectedElement( ccaThresholdComboBox ) );
		// The field holds seconds, so for example 5 is stored as 5000 ms.
		config.setRXAutoTimeout( Integer.parseInt( rxAutoTimeoutField.getText() ) );

		return config;
	}
	////////////////////////////////////////////////////////////////////////////////////////////////////////

	// verify Inputs
	/////////////////////////////////////////////////////////////////////////////////////////
	private static boolean verifyFieldInput(
			final Component parent,
			final JTextField field,
			final Predicate<String> verifier
			){
		// Any exception the verifier throws, such as one from parsing, counts as a failed check
		// instead of propagating.
		try{
			return verifier.test( field.getText() );
		}
		catch( Exception e ){
			return false;
		}
	}

	/* validate inputs */
	public String verifyInputs(){
		// Checks run in field order and stop at the first failure, returning its message. null
		// means all four fields passed.
		if( !verifyFieldInput( main, freqField, (freqText) -> UtilString.isDouble( freqText ) ) )
			return "Frequency must be numeric.";

		if( !verifyFieldInput( main, packetCountField, (packetCountText) -> UtilString.isInt( packetCountText ) ) )
			return "Packet count must be an integer.";

		if( !verifyFieldInput( main, packetLengthField, (packetLengthText) -> UtilString.isInt( packetLengthText ) ) )
			return "Packet length must be an integer.";

		// Because of &&, parseInt only runs on text isInt accepts. A value such as -1 fails with
		// the timeout message.
		if( !verifyFieldInput( main, rxAutoTimeoutField, (rxAutoTimeoutText) -> {
			if( UtilString.isInt( rxAutoTimeoutText ) && Integer.parseInt( rxAutoTimeoutText ) >= 0 )
				return true;

			return false;
		} ) )
			return "RX auto-timeout must be a nonnegative integer.";

		return null;
	}
	///////////////////////////////////////////////////////////////////////////////////////////


	private void resetMCSComboBox(){
		// Saves the current choice so it survives the rebuild if the new list still contains it.
		// The null check at the end covers a box with nothing selected.
		final Integer selectedMCS = GUIFuncs.getSelectedElement( mcsComboBox );
		mcsComboBox.removeAllItems();

		/* MCS 10 is only offered at 1 MHz bandwidth */
		if( GUIFuncs.getSelectedElement( bwComboBox ) == 1 )
			mcsComboBox.addItem( 10 );

		for( int i = 0; i <= 7; i++ )
			mcsComboBox.addItem( i );

		if( selectedMCS != null )
			GUIFuncs.selectIfExists( mcsComboBox, selectedMCS );
	}

	private void resetGainIndexLists(){
		// Cleared before filling, so a repeated call does not append duplicates.
		txpwrComboBox.removeAllItems();
		rxgainComboBox.removeAllItems();
		for( int i = OperationConfig.NRC739X_TXPWR_MIN; i <= OperationConfig.NRC739X_TXPWR_MAX; i++ )
			txpwrComboBox.addItem( i );

		GUIFuncs.selectIfExists( txpwrComboBox, OperationConfig.NRC739X_TXPWR_DEF );

		for( int i = OperationConfig.NRC739X_RXGAIN_MIN; i <= OperationConfig.NRC739X_RXGAIN_MAX; i++ )
			rxgainComboBox.addItem( i );

		GUIFuncs.selectIfExists( rxgainComboBox, OperationConfig.NRC739X_RXGAIN_DEF );
	}
}
