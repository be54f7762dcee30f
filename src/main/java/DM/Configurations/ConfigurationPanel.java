/*
 * Builds a Swing form of transceiver settings and turns the user's choices into a
 * TRXConfiguration. Each setting sits in its own titled row, built from the nested panel types: a
 * NameParameterDescriptionPanel frame holds a ParameterPanel with the actual control and, for
 * combo boxes, a padded description label that follows the selection. The constructor receives the
 * country, channel and MCS combo boxes from the synchronizer and builds the TX power box from the
 * NRC range. Rows alternate two background shades. Callers use resetControl to enable rows for a
 * mode, parameterFormatCheck to validate the packet fields, and then getConfiguration to read
 * every control.
 */
package DM.Configurations;

import _Library.GUI.GUIFuncs;
import _Library.GUI.NRC.TRXConfigurator.CountryChannelMCSSynchronizer;
import _Library.Parameters.NRC.AckType;
import _Library.Parameters.NRC.Channel;
import _Library.Serial.NRC.NRC;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class ConfigurationPanel extends JPanel {

	// ************************************************************************ //
	//---[ FIELDS ]-----------------------------------------------------------
	// ************************************************************************ //
	private static final long serialVersionUID = 1L;

	/* Background color alternates by parity */
	static Color getBackgroundColor(boolean parity) {
		// Returns the darker shade for true and plain dark gray for false, so that neighbouring
		// rows built with flipped parity are easy to tell apart.
		return parity ? Color.DARK_GRAY.darker() : Color.DARK_GRAY;
	}

	/* Font constants */
	private static Font TITLE_FONT = new Font("ARIAL", Font.BOLD, 16);
	private static Font LABEL_FONT = new Font("MONOSPACED", Font.BOLD, 14);

	/* Configuration choice fields */
	private JComboBox<String> countryComboBox;
	private JComboBox<Channel> channelComboBox;
	private JComboBox<Integer> mcsComboBox;
	private JComboBox<Integer> txpwrComboBox;

	/* private utility class for parameter description panel */
	private static class LabelPanel extends JPanel {
		private static final long serialVersionUID = 1L;
		/**
		 * Target width of a description label in characters; the padding only lines up because the
		 * label uses a monospaced font.
		 */
		private static final int MAX_CHAR_SIZE = 20;
		private JLabel label;
		/**
		 * Kept so that setText can pad the text on the same side the FlowLayout aligns to.
		 */
		private int flowLayoutOrientation;

		private LabelPanel(String text, boolean parity, int flowLayoutOrientation) {
			this.flowLayoutOrientation = flowLayoutOrientation;
			setBorder(BorderFactory.createEtchedBorder());
			label = new JLabel(text);
			setLayout(new FlowLayout(flowLayoutOrientation));
			add(label);
			label.setFont(LABEL_FONT);
			label.setForeground(Color.ORANGE);
			setBackground(getBackgroundColor(parity));
			// Runs the padding on the initial text; the plain JLabel text set above is replaced by
			// it.
			setText(text);
		}

		private void setText(String text) {
			// Text longer than 20 characters gives a negative count, so no branch adds padding and
			// the text is shown as it is.
			int remaining = MAX_CHAR_SIZE - text.length();
			if(flowLayoutOrientation == FlowLayout.LEFT) {
				for(int i = 0; i < remaining; i++)
					text = text + " ";
			} else if(flowLayoutOrientation == FlowLayout.RIGHT) {
				for(int i = 0; i < remaining; i++)
					text = " " + text;
			} else if(flowLayoutOrientation == FlowLayout.CENTER) {
				// Adds one space on each side per pass, and an odd remainder gets one extra
				// trailing space; for "QPSK RATE=1/2" (13 chars) remaining is 7, so passes run at
				// i=0,2,4 to reach 19 and the odd step brings it to 20.
				for(int i = 0; i < remaining - 1; i+=2)
					text = " " + text + " ";
				if(remaining % 2 == 1)
					text = text + " ";
			}
			label.setText(text);
		}
	}

	/* private utility class for name + parameter (+ description) panel */
	private static abstract class NameParameterDescriptionPanel extends JPanel {
		private static final long serialVersionUID = 1L;
		/**
		 * The parameter control goes in the CENTER of this panel and the optional description
		 * label goes in the EAST.
		 */
		private JPanel centerPanel = new JPanel(new BorderLayout());
		/**
		 * Created only by the three-argument constructor, so setDescription may only be used on
		 * rows built that way.
		 */
		private LabelPanel descriptionPanel;
		private boolean parity;

		private NameParameterDescriptionPanel(String name, boolean parity) {
			this.parity = parity;
			Border border = BorderFactory.createTitledBorder(
					BorderFactory.createEtchedBorder(),
					name, TitledBorder.CENTER,
					TitledBorder.ABOVE_TOP, TITLE_FONT, Color.WHITE);
			setBorder(border);
			setLayout(new BorderLayout());
			add(centerPanel, BorderLayout.CENTER);
			setBackground(getBackgroundColor(parity));
			// Caps the row height at 70 while letting it grow without limit horizontally.
			setMaximumSize(new Dimension(Integer.MAX_VALUE, 70));
		}

		private NameParameterDescriptionPanel(String name, String defaultDescription, boolean parity) {
			this(name, parity);
			descriptionPanel = new LabelPanel(defaultDescription, parity, FlowLayout.CENTER);
			centerPanel.add(descriptionPanel, BorderLayout.EAST);
		}

		void setParameterPanel(ParameterPanel parameterPanel) {
			parameterPanel.setParity(parity);
			centerPanel.add(parameterPanel, BorderLayout.CENTER);
		}

		void setDescription(String text) {
			descriptionPanel.setText(text);
		}

		/**
		 * Does nothing in the base class; ComboBoxParameterPanel overrides it to recompute the
		 * description text from the current selection.
		 */
		void resetDescription() { }

		@Override
		public void setEnabled(boolean value) {
			super.setEnabled(value);
			// Enabling or disabling a row also refreshes its description, which keeps the label in
			// step with the control after resetControl runs.
			resetDescription();
		}
	}

	/* abstract class for parameter panel */
	static abstract class ParameterPanel extends JPanel {
		private static final long serialVersionUID = 1L;
		private boolean parity;

		abstract void init();
		ParameterPanel() {
			setBorder(BorderFactory.createEtchedBorder());
			setLayout(new FlowLayout(FlowLayout.CENTER));
			// Calls the subclass's init from this constructor, so init must depend only on the
			// values its subclass captured, not on fields the subclass sets later.
			init();
		}

		private void setParity(boolean parity) {
			this.parity = parity;
			setBackground(getBackgroundColor(parity));
		}

		abstract void setThemes();

		@Override
		public void paint(Graphics g) {
			super.paint(g);
			// Every repaint reapplies the parity background and the subclass colours, so any
			// colour change made elsewhere lasts only until the next paint.
			setParity(parity);
			setThemes();
		}
	}

	/* private utility class for parameter description panels which have combo-box inside */
	static abstract class ComboBoxParameterPanel<T> extends NameParameterDescriptionPanel {
		private static final long serialVersionUID = 1L;
		private JComboBox<T> comboBox;
		
		abstract String getDescription(T item);
		abstract T getDefaultItem();

		private ComboBoxParameterPanel(String name, JComboBox<T> comboBox, boolean parity) {
			// Passing an empty default description makes the base constructor create the
			// description label, which starts as 20 spaces.
			super(name, "", parity);
			this.comboBox = comboBox;
			// getDefaultItem is a subclass override called from inside this constructor, so it
			// must not rely on state the subclass has not set yet.
			GUIFuncs.selectIfExists(comboBox, getDefaultItem());
			ParameterPanel parameterPanel = new ParameterPanel() {
				private static final long serialVersionUID = 1L;
				@Override
				void init() {
					comboBox.setFocusable(false);
					add(comboBox);
				}
				@Override
				void setThemes() {
					comboBox.setForeground(Color.GREEN);
					comboBox.setBackground(Color.BLACK);
				}
			};
			setParameterPanel(parameterPanel);
			resetDescription();
			// The description is recomputed on every action event of the combo box, including
			// selections made by code outside this panel.
			comboBox.addActionListener(event -> resetDescription());
		}

		@Override
		void resetDescription() {
			String description = "";
			T selectedElement = null;
			// A missing selection leaves the description empty, so getDescription is never given
			// null.
			if((selectedElement=GUIFuncs.getSelectedElement(comboBox)) != null)
				description = getDescription(selectedElement);
			setDescription(description);
		}
	}
	
	/* private utility class for parameter description panels which have field-combination inside */
	static class FieldParameterPanel extends NameParameterDescriptionPanel {
		private static final long serialVersionUID = 1L;
		private FieldParameterPanel(
				String name,
				String[] fieldNames,
				JTextField[] fields,
				String[] fieldDefaultTexts,
				boolean parity) {
			super(name, parity);
			ParameterPanel parameterPanel = new ParameterPanel() {
				private static final long serialVersionUID = 1L;
				@Override
				void init() {
					// fieldNames, fields and fieldDefaultTexts are parallel arrays indexed
					// together, so the last two must hold at least fieldNames.length entries.
					for(int i = 0, n = fieldNames.length; i < n; i++) {
						JLabel label = new JLabel(fieldNames[i]);
						label.setForeground(Color.ORANGE);
						JTextField field = fields[i];
						field.setForeground(Color.GREEN);
						field.setBackground(Color.BLACK);
						field.setHorizontalAlignment(JTextField.CENTER);
						field.setText(fieldDefaultTexts[i]);
						GUIFuncs.add(this, label, field);
					}
				}
				@Override
				void setThemes() { }
			};
			setParameterPanel(parameterPanel);
		}
	}
	
	/* private utility class for parameter description panels which have ON/OFF radio buttons inside */
	static class OnOffParameterPanel extends NameParameterDescriptionPanel {
		private static final long serialVersionUID = 1L;
		JRadioButton radioButtonOff;
		JRadioButton radioButtonOn;
		private OnOffParameterPanel(String name, boolean defaultValue, boolean parity) {
			super(name, parity);
			ParameterPanel parameterPanel = new ParameterPanel() {
				private static final long serialVersionUID = 1L;
				@Override
				void init() {
					radioButtonOff = new JRadioButton("OFF");
					radioButtonOn = new JRadioButton("ON");
					GUIFuncs.groupRadioButtons(radioButtonOff, radioButtonOn);
					GUIFuncs.setForeground(Color.ORANGE, radioButtonOff, radioButtonOn);
					GUIFuncs.setFocusable(false, radioButtonOff, radioButtonOn);
					GUIFuncs.add(this, radioButtonOff, radioButtonOn);
					// Exactly one of the two grouped buttons starts selected, chosen by
					// defaultValue.
					radioButtonOn.setSelected(defaultValue);
					radioButtonOff.setSelected(!defaultValue);
				}

				@Override
				void setThemes() {
					radioButtonOff.setForeground(new Color(200, 255, 200));
					radioButtonOn.setForeground(new Color(255, 200, 200));
					// Uses the parity given to this row's constructor, so the buttons match the
					// row background.
					GUIFuncs.setBackground(getBackgroundColor(parity), radioButtonOff, radioButtonOn);
				}
			};
			setParameterPanel(parameterPanel);
		}

		private boolean isOn() { return radioButtonOn.isSelected(); }
	}

	/* MCS description */
	private static String getMCSDescription(int mcs) {
		// Maps an MCS index to its modulation and coding rate; indexes 8, 9 and any value not
		// listed give an empty string.
		switch (mcs) {
			case 0: return "BPSK RATE=1/2";
			case 1: return "QPSK RATE=1/2";
			case 2: return "QPSK RATE=3/4";
			case 3: return "16QAM RATE=1/2";
			case 4: return "16QAM RATE=3/4";
			case 5: return "64QAM RATE=2/3";
			case 6: return "64QAM RATE=3/4";
			case 7: return "64QAM RATE=5/6";
			case 10: return "BPSK RATE=1/2 (x2)";
			default: return "";
		}
	}

	/* ACK Type items */
	private JComboBox<AckType> ackTypeComboBox = new JComboBox<AckType>(AckType.values());

	/* Configuration parameter panels */
	private ComboBoxParameterPanel<String> countryConfigPanel;
	private ComboBoxParameterPanel<Channel> channelConfigPanel;
	private ComboBoxParameterPanel<Integer> mcsConfigPanel;
	private ComboBoxParameterPanel<Integer> txpwrConfigPanel;
	/**
	 * Both packet fields are read as text and parsed only in parameterFormatCheck and
	 * getConfiguration.
	 */
	private JTextField packetLengthField = new JTextField(5);
	private JTextField packetIntervalField = new JTextField(5);
	private FieldParameterPanel packetConfigPanel;
	private OnOffParameterPanel ampduConfigPanel;
	private OnOffParameterPanel rateControlConfigPanel;
	private OnOffParameterPanel sgiConfigPanel;
	private ComboBoxParameterPanel<AckType> ackTypeConfigPanel;
	/**
	 * Rows enabled in both TX and RX mode; txComponents holds the rows enabled only in TX mode.
	 */
	private Component[] trxComponents;
	private Component[] txComponents;

	/* NRC main variable */
	private final NRC nrc;

	// ************************************************************************ //
	//---[ CONSTRUCTOR ]------------------------------------------------------
	// ************************************************************************ //
	public ConfigurationPanel(
			CountryChannelMCSSynchronizer countryChannelMCSSynchronizer,
			NRC nrc) {
		countryComboBox = countryChannelMCSSynchronizer.getCountryComboBox();
		channelComboBox = countryChannelMCSSynchronizer.getChannelComboBox();
		mcsComboBox = countryChannelMCSSynchronizer.getMCSComboBox();
		txpwrComboBox = GUIFuncs.createComboBox(nrc.getTXPowerRange(), nrc.getDefaultTXPower());
		// Flipped before each row is built, so the first row (Country) gets false and the rows
		// then alternate: Channel true, MCS false, TX Power true, and so on.
		boolean parity = true;

		this.nrc = nrc;

		countryConfigPanel = new ComboBoxParameterPanel<String>("Country", countryComboBox, parity=!parity) {
			private static final long serialVersionUID = 1L;
			@Override
			String getDescription(String country) {
				return country;
			}
			@Override
			String getDefaultItem() {
				// nrc here is the constructor parameter, which is already set when the superclass
				// constructor calls this method.
				return nrc.getDefaultCountry();
			}
		};
		channelConfigPanel = new ComboBoxParameterPanel<Channel>("Channel/Bandwidth", channelComboBox, parity=!parity) {
			private static final long serialVersionUID = 1L;
			@Override
			String getDescription(Channel channel) {
				// A channel with frequency 5180.0 and bandwidth 20 shows as "5180.0MHz (20MHz)";
				// bandwidth must be an integer type for %d.
				return String.format("%.1fMHz (%dMHz)", channel.frequency, channel.bandwidth);
			}
			@Override
			Channel getDefaultItem() { return null; }
		};
		mcsConfigPanel = new ComboBoxParameterPanel<Integer>("MCS", mcsComboBox, parity=!parity) {
			private static final long serialVersionUID = 1L;
			@Override
			String getDescription(Integer mcs) {
				return getMCSDescription(mcs);
			}

			@Override
			Integer getDefaultItem() {
				return 0;
			}
		};
		txpwrConfigPanel = new ComboBoxParameterPanel<Integer>("TX Power", txpwrComboBox, parity=!parity) {
			private static final long serialVersionUID = 1L;
			@Override
			String getDescription(Integer txpwr) {
				return txpwr + " " + nrc.getTXPowerUnit();
			}
			@Override
			Integer getDefaultItem() {
				return 10;
			}
		};
		packetConfigPanel = new FieldParameterPanel("Packet Configuration",
				new String[] { "Length (bytes)", "Interval (ms)" },
				new JTextField[] { packetLengthField, packetIntervalField },
				new String[] { "256", "50" }, parity=!parity);
		ampduConfigPanel = new OnOffParameterPanel("A-MPDU", false, parity=!parity);
		rateControlConfigPanel = new OnOffParameterPanel("Rate Control", false, parity=!parity);
		sgiConfigPanel = new OnOffParameterPanel("Short GI", false, parity=!parity);
		ackTypeConfigPanel = new ComboBoxParameterPanel<AckType>("ACK Type", ackTypeComboBox, parity=!parity) {
			private static final long serialVersionUID = 1L;
			@Override
			String getDescription(AckType ackType) {
				return ackType.name();
			}

			@Override
			AckType getDefaultItem() {
				return AckType.Normal;
			}
		};
		
		trxComponents = new Component[] { channelConfigPanel };
		txComponents = new Component[] {
				mcsConfigPanel, txpwrConfigPanel, packetConfigPanel, ampduConfigPanel,
				rateControlConfigPanel, sgiConfigPanel, ackTypeConfigPanel };

		setBorder(BorderFactory.createLineBorder(Color.GRAY));
		GUIFuncs.useBoxLayout(this);
		GUIFuncs.add(this, countryConfigPanel, channelConfigPanel, mcsConfigPanel,
				txpwrConfigPanel, packetConfigPanel, ampduConfigPanel,
				rateControlConfigPanel, sgiConfigPanel, ackTypeConfigPanel);
		// After nine flips parity is false, and this tenth flip gives the outer panel the darker
		// shade.
		setBackground(getBackgroundColor(parity=!parity));
	}

	// ************************************************************************ //
	//   Parameter Format Check
	// ************************************************************************ //
	public boolean parameterFormatCheck(String mode) {
		// check if the packet parameters are valid integers
		// if something goes wrong, pop-up dialog will be shown and return false
		if(!mode.equals("TX")) return true;
		// Stays false unless both parses and both range checks succeed.
		boolean rvalue = false;
		try {
			int value = Integer.parseInt(packetLengthField.getText());
			// Length 0 or below, interval below 0, or non-integer text all end in the catch block;
			// for example length "0" with interval "50" fails, while length "256" with interval
			// "0" passes.
			if(value <= 0) throw new Exception();
			value = Integer.parseInt(packetIntervalField.getText());
			if(value < 0) throw new Exception();
			rvalue = true;
		} catch (Exception e) {
			String message = "(PACKET LENGTH > 0) and (PACKET INTERVAL >= 0) must be integers.";
			GUIFuncs.popUpErrorDialog(getParent(), "Invalid Format", message);
			rvalue = false;
		}
		return rvalue;
	}

	// ************************************************************************ //
	//   Get Configuration
	// ************************************************************************ //
	public TRXConfiguration getConfiguration() {
		TRXConfiguration config = new TRXConfiguration();
		config.setCountry(GUIFuncs.getSelectedElement(countryComboBox));
		config.setChannel(GUIFuncs.getSelectedElement(channelComboBox));
		config.setMCS(GUIFuncs.getSelectedElement(mcsComboBox));
		config.setTXPower(GUIFuncs.getSelectedElement(txpwrComboBox));
		// parseInt throws on non-integer text, so parameterFormatCheck must have passed first; the
		// MCS and TX power selections are unboxed to int, so both boxes need a selection.
		config.setPacketLength(Integer.parseInt(packetLengthField.getText()));
		config.setPacketInterval(Integer.parseInt(packetIntervalField.getText()));
		config.setAMPDUEnabled(ampduConfigPanel.isOn());
		config.setRateControlEnabled(rateControlConfigPanel.isOn());
		config.setSGIEnabled(sgiConfigPanel.isOn());
		config.setAckType(GUIFuncs.getSelectedElement(ackTypeComboBox));
		return config;
	}

	// ************************************************************************ //
	//   Reset Control
	// ************************************************************************ //
	public void resetControl(String mode) {
		// Controls are editable only while connected and not operating, and never in MONITOR mode.
		boolean value = nrc.isConnected() && !nrc.isOperating()
				&& !mode.equals("MONITOR") ;
		boolean isTX = mode.equals("TX");
		boolean isRX = mode.equals("RX");
		// Country depends only on the connection state; for mode "RX" while connected and idle,
		// Country and Channel are enabled and every TX-only row is disabled.
		GUIFuncs.setEnabledRecursively(countryConfigPanel, value);
		for(Component component : trxComponents)
			GUIFuncs.setEnabledRecursively(component, value && (isTX || isRX));
		for(Component component : txComponents)
			GUIFuncs.setEnabledRecursively(component, value && isTX);
	}
}
