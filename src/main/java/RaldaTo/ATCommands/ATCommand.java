/*
 * Catalogues the AT commands this tool knows. For each command, a group of text constants
 * documents the request forms, the responses, the parameters, a description and sample exchanges,
 * and an anonymous control panel builds the widgets that compose concrete command lines. CMD
 * bundles the seven values into an ATCommand, and INCLUDED_AT_COMMANDS lists all twenty-five in a
 * fixed order. Each panel's setPanels creates captions, combo boxes, text fields and ATButtonPanel
 * buttons, and gives every button a lambda that formats its line from the widgets' current values.
 * addParameterChangeObserver links combo and check boxes to buttons so that a change calls
 * resetCommandDescription on them. The constants, panels and command objects are all created
 * during static initialisation, in declaration order.
 */
package RaldaTo.ATCommands;

import _Library.GUI.GUIFuncs;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Each instance pairs one command's documentation text with the single panel that builds its
 * command lines. All fields are final, so the references an instance holds never change after CMD
 * creates it.
 */
public class ATCommand {
	
	/**
	 * Plain documentation text for one command, with multi-line values joined by LINES using '\n'.
	 * parameters is null for the five commands whose *_PRM constant is null (AT, ATE, ATZ, AT+VER,
	 * AT+WDISCONN), so any code that reads it must allow for null.
	 */
	public final String command, requestFormat, responseFormat, parameters, description, examples;
	
	/**
	 * Each command has exactly one panel, created once as a static field, so every holder of this
	 * ATCommand reaches the same Swing component.
	 */
	public final ATCommandControlPanel controlPanel;
	
	/**
	 * Stores the arguments as given, with no checks. The static table below passes null only for
	 * parameters.
	 */
	public ATCommand(String command, String requestFormat, String responseFormat, String parameters, String description, String examples, ATCommandControlPanel controlPanel) {
		this.command = command;
		this.requestFormat = requestFormat;
		this.responseFormat = responseFormat;
		this.parameters = parameters;
		this.description = description;
		this.examples = examples;
		this.controlPanel = controlPanel;
	}
	
	/**
	 * Returns the command text alone, such as "AT+UART". Swing's default list and combo box
	 * renderers display an object's toString, so a list of these objects shows these texts.
	 */
	@Override
	public String toString() {
		return command;
	}
	
	/**
	 * Shorthand factory, so that the table of commands near the end of the class fits one line per
	 * command. It adds nothing to the constructor.
	 */
	private static ATCommand CMD(String command, String requestFormat, String responseFormat, String parameters, String description, String examples, ATCommandControlPanel controlPanel) {
		return new ATCommand(command, requestFormat, responseFormat, parameters, description, examples, controlPanel);
	}
	
	/**
	 * Builds a caption with white text. Every field label in the panels below is made here, so a
	 * change to caption styling belongs in this one place.
	 */
	private static JLabel LBL(String title) {
        JLabel label = new JLabel(title);
        label.setText(title);
        label.setForeground(Color.WHITE);
        return label;
    }
	
	/**
	 * Builds a check box preset to defaultValue, with white text on dark grey. GPIOCONF's "Edit
	 * pull-up" box is its only caller.
	 */
	private static JCheckBox CHK(String title, boolean defaultValue) {
        JCheckBox checkBox = new JCheckBox(title);
        checkBox.setSelected(defaultValue);
        checkBox.setBackground(Color.DARK_GRAY);
        checkBox.setForeground(Color.WHITE);
        return checkBox;
    }
	
	/**
	 * Reads a combo box's current choice through GUIFuncs, typed as the box's element type. This
	 * keeps format arguments as Integer or String without casts at each call site.
	 */
	private static <T> T SEL(JComboBox<T> comboBox) {
		return GUIFuncs.getSelectedElement(comboBox);
	}
	
	/**
	 * Puts '\n' between the lines and none after the last. LINES(">AT", "<OK") yields ">AT\n<OK",
	 * a single argument comes back unchanged, and no arguments yield "". An empty string argument
	 * produces a blank line, which the documentation constants use to separate their sections.
	 */
	private static String LINES(String... lines) {
		StringBuffer buf = new StringBuffer();
		int n = lines.length;
		for (int i = 0; i < n; i++) {
			buf.append(lines[i]);
			// The i < n - 1 test keeps the separator off the end. With n = 3, newlines follow
			// items 0 and 1 only.
			if (i < n - 1) buf.append('\n');
		}
		return buf.toString();
	}

	/**
	 * Varargs helper that returns its arguments as an array. This lets a call to
	 * addParameterChangeObserver name its observer group and its trigger group separately.
	 */
	private static ATButtonPanel[] OBVS(ATButtonPanel... observers) {
		return observers;
	}
	
	/**
	 * The returned array goes to addParameterChangeObserver's varargs parameter as it is, so the
	 * triggers are not wrapped a second time.
	 */
	private static Component[] CMPS(Component... components) {
		return components;
	}
	
	// every combo box or check box among the triggers refreshes the description of every observer
	private static void addParameterChangeObserver(ATButtonPanel[] observers, Component... triggers) {
		// One listener is added for each pairing of an observer with a combo or check box trigger.
		// GPIOVAL's three buttons and two combo boxes give six listeners. A second call with the
		// same components would add a second set, and each change would then refresh each
		// description twice.
		for (ATButtonPanel observer : observers) {
			for (Component trigger : triggers) {
				// A JComboBox fires an action event when its selection changes, so picking a new
				// value refreshes every observer.
				if (trigger instanceof JComboBox) {
					((JComboBox<?>) trigger).addActionListener(event -> observer.resetCommandDescription());
				}
				// A JCheckBox fires on each toggle. A component of neither type falls through both
				// tests and gets no listener.
				if (trigger instanceof JCheckBox) {
					((JCheckBox) trigger).addActionListener(event -> observer.resetCommandDescription());
				}				
			}
		}
	}
	
	/* AT */
	/** check the AT serial interface status */
	public static final String AT_CMD = "AT";
	/**
	 * Every request text begins each form with a bracketed mode tag. [RUN] marks the bare command
	 * with no '=' or '?', which is the form that RUN buttons send.
	 */
	public static final String AT_REQ = LINES("[RUN]", "AT");
	public static final String AT_RES = "OK";
	public static final String AT_PRM = null;
	public static final String AT_DSC = "Checks the AT serial interface status";
	/**
	 * All example strings share one layout: lines that begin with '>' are sent, and lines that
	 * begin with '<' are received.
	 */
	public static final String AT_EXM = LINES(">AT", "<OK");
	/**
	 * This is the simplest panel pattern, and ATZ, AT+VER, AT+WMACADDR, AT+WTSF, AT+WDHCP,
	 * AT+WDHCPS, AT+WSCAN and AT+WDISCONN repeat it. It holds one button in a centred FlowLayout,
	 * and the button's lambda returns a fixed line.
	 */
	public static final ATCommandControlPanel AT_CTR = new ATCommandControlPanel() {
		// Every AWT Component is Serializable, so each anonymous panel declares its own version
		// id.
		private static final long serialVersionUID = 1L;
		// Stays null until setPanels runs.
		private ATButtonPanel runButton;
		// Overrides the base panel's hook. Nothing in this class calls it, so the panel has no
		// children until the hook is invoked.
		@Override
		public void setPanels() {
			// The lambda returns AT_CMD alone, the RUN form, and reads no widget state.
			runButton = new ATButtonPanel("RUN", () -> AT_CMD);
			
			setLayout(new FlowLayout(FlowLayout.CENTER));
			add(runButton);
		}
	};
	
	/* ATE */
	/** enables or disables echo */
	public static final String ATE_CMD = "ATE";
	/**
	 * Both SET forms are literal, ATE0 and ATE1. The panel therefore needs no input widget, only
	 * one button for each form.
	 */
	public static final String ATE_REQ = LINES(
			"[SET] (Disable)",
			ATE_CMD + "0",
			"",
			"[SET] (Enable)",
			ATE_CMD + "1"
			);
	public static final String ATE_RES = "OK";
	public static final String ATE_PRM = null;
	public static final String ATE_DSC = "Enables or disables echo. (Default: disabled)";
	public static final String ATE_EXM = LINES(
			">" + ATE_CMD + "0", "<" + ATE_RES,
			"",
			">" + ATE_CMD + "1", "<" + ATE_RES
			);
	public static final ATCommandControlPanel ATE_CTR = new ATCommandControlPanel() {
		private static final long serialVersionUID = 1L;
		private ATButtonPanel set0Button, set1Button;
		@Override
		public void setPanels() {
			// Each button's label embeds the exact line it sends: "SET (ATE0)" sends "ATE0".
			set0Button = new ATButtonPanel("SET (" + ATE_CMD + "0)", () -> ATE_CMD + "0");
			set1Button = new ATButtonPanel("SET (" + ATE_CMD + "1)", () -> ATE_CMD + "1");
			
			setLayout(new FlowLayout(FlowLayout.CENTER));
			// GUIFuncs.add takes the container first and then any number of children, and adds
			// both buttons in the order given.
			GUIFuncs.add(this, set0Button, set1Button);
		}
	};
	
	/* ATZ */
	/** resets the board */
	public static final String ATZ_CMD = "ATZ";
	public static final String ATZ_REQ = LINES("[RUN]", "ATZ");
	/**
	 * No reply text is documented for this command, and ATZ_EXM likewise shows only the sent line.
	 */
	public static final String ATZ_RES = "N/A";
	public static final String ATZ_PRM = null;
	public static final String ATZ_DSC = "Resets the board. (Restart takes about 3 seconds.)";
	public static final String ATZ_EXM = LINES(">ATZ");
	public static final ATCommandControlPanel ATZ_CTR = new ATCommandControlPanel() {
		private static final long serialVersionUID = 1L;
		private ATButtonPanel runButton;
		@Override
		public void setPanels() {
			// A single RUN button that sends the bare "ATZ".
			runButton = new ATButtonPanel("RUN", () -> ATZ_CMD);
			
			setLayout(new FlowLayout(FlowLayout.CENTER));
			add(runButton);
		}
	};
	
	/* AT+VER */
	/** fetch the S/W package version and the AT f/w version */
	public static final String VER_CMD = "AT+VER";
	/**
	 * GET requests append '?' to the command. The GET button below builds the same form, so
	 * VER_CMD + "?" gives "AT+VER?".
	 */
	public static final String VER_REQ = LINES("[GET]", VER_CMD + "?");
	public static final String VER_RES = LINES(
			"+VER:<S/W package version>,<AT firmware version>",
			"OK"
			);
	public static final String VER_PRM = null;
	public static final String VER_DSC = "Fetch the S/W package version and the AT firmware version.";
	public static final String VER_EXM = LINES(
			">" + VER_CMD + "?",
			"<+VER:\"1.3.1\",\"1.15.3\"",
			"<OK"
			);
	public static final ATCommandControlPanel VER_CTR = new ATCommandControlPanel() {
		private static final long serialVersionUID = 1L;
		private ATButtonPanel getButton;
		@Override
		public void setPanels() {
			// Sends "AT+VER?"; no widget feeds this line.
			getButton = new ATButtonPanel("GET", () -> VER_CMD + "?");
			
			setLayout(new FlowLayout(FlowLayout.CENTER));
			add(getButton);
		}
	};
	
	/* AT+UART */
	/** configure the baudrate and HFC for the UART */
	public static final Integer[] SUPPORTED_BAUDRATES = {19200, 38400, 57600, 115200, 230400, 380400, 460800, 500000, 576000, 921600, 1000000, 1152000, 1500000, 2000000};
	public static final String UART_CMD = "AT+UART";
	public static final String UART_REQ = LINES(
			"[SET]",
			UART_CMD + "=<baud rate>,<HFC>",
			"",
			"[GET]",
			UART_CMD + "?"
			);
	/**
	 * A GET reply carries five fields while SET sends only two. UART_PRM documents data bits, stop
	 * bits and parity as fixed.
	 */
	public static final String UART_RES = LINES(
			"[SET]",
			"OK",
			"",
			"[GET]",
			"+UART:<baud rate>,<data bits>,<stop bits>,<parity>,<HFC>",
			"OK"
			);
	public static final String UART_PRM = LINES(
			"<baudrate>",
			" baudrate. (19200, 38400, 57600, 115200 [default], 230400, 380400, 460800, 500000, 576000, 921600, 1000000, 1152000, 1500000, 2000000)",
			"",
			"<data bits>",
			"Always 8 (8-bit).",
			"",
			"<stop bits>",
			"Always 1 (1-bit).",
			"",
			"<parity>",
			"Always 0 (None).",
			"",
			"<HFC>",
			"Hardware flow control. (0: RTS/CTS disabled [default], 1: RTS/CTS enabled)"
			);
	public static final String UART_DSC = LINES("Configure the baud rate and hardware flow control (HFC) for the UART.");
	public static final String UART_EXM = LINES(
			">" + UART_CMD + "=115200,1",
			"<OK",
			"",
			">" + UART_CMD + "?",
			"<+UART:115200,8,1,0,1",
			"<OK"
			);
	/**
	 * Two-row pattern shared by the panels that take input: a BoxLayout stacks an upper FlowLayout
	 * row of captions and inputs above a lower FlowLayout row of buttons.
	 */
	public static final ATCommandControlPanel UART_CTR = new ATCommandControlPanel() {
		private static final long serialVersionUID = 1L;
		private ATCommandInnerPanel upperPanel;
		private JLabel baudrateLabel, hfcLabel;
		// These are fields of the anonymous panel. The button lambdas reach them through the
		// panel, so each lambda reads the selection at the time it runs, not when it is created.
		private JComboBox<Integer> baudrateComboBox, hfcComboBox;
		private ATCommandInnerPanel lowerPanel;
		private ATButtonPanel setButton, getButton;
		// Builds both rows and wires the combo boxes to the buttons.
		@Override
		public void setPanels() {
			// Replaces the panel's layout before any children are added.
			GUIFuncs.useBoxLayout(this);
			
			upperPanel = new ATCommandInnerPanel(new FlowLayout(FlowLayout.CENTER));
			baudrateLabel = LBL("Baudrate:");
			hfcLabel = LBL("HFC:");
			baudrateComboBox = new JComboBox<>(SUPPORTED_BAUDRATES);
			// HFC is 0 or 1, as UART_PRM gives it, and the box starts on 0.
			hfcComboBox = new JComboBox<>(new Integer[] { 0, 1 });
			
			lowerPanel = new ATCommandInnerPanel(new FlowLayout(FlowLayout.CENTER));
			// With 115200 and HFC 1 selected, this yields "AT+UART=115200,1". UART_CMD becomes
			// part of the format pattern, so a command text must never contain '%'.
			setButton = new ATButtonPanel("SET", () -> String.format(UART_CMD + "=%d,%d", SEL(baudrateComboBox), SEL(hfcComboBox)));
			// Fixed query line "AT+UART?".
			getButton = new ATButtonPanel("GET", () -> UART_CMD + "?");
			
			// Each inner GUIFuncs.add returns the row it filled, and the outer call adds that row
			// to this panel, upper row first.
			GUIFuncs.add(this,
					GUIFuncs.add(upperPanel, baudrateLabel, baudrateComboBox, hfcLabel, hfcComboBox),
					GUIFuncs.add(lowerPanel, setButton, getButton)
			);
			
			// A change to either combo box refreshes the descriptions of both buttons. The buttons
			// are passed as triggers too, but addParameterChangeObserver attaches listeners only
			// to combo and check boxes.
			addParameterChangeObserver(
					OBVS(setButton, getButton),
					CMPS(baudrateComboBox, hfcComboBox, setButton, getButton)
			);
		}
	};
	
	/* AT+GPIOCONF */
	/** configure the GPIO settings */
	public static final String GPIOCONF_CMD = "AT+GPIOCONF";
	/**
	 * Braces mark the optional pull-up in the SET form. The panel adds it only while "Edit
	 * pull-up" is ticked.
	 */
	public static final String GPIOCONF_REQ = LINES(
			"[SET]",
			GPIOCONF_CMD + "=<index>,<direction>{,<pull-up>}",
			"",
			"[GET] (Index)",
			GPIOCONF_CMD + "?=<index>",
			"",
			"[GET] (All)",
			GPIOCONF_CMD + "?"
			);
	public static final String GPIOCONF_RES = LINES(
			"[SET]",
			"OK",
			"",
			"[GET] (Index)",
			"+GPIOCONF=<index>,<direction>,<pull-up>",
			"OK",
			"",
			"[GET] (All)",
			"+GPIOCONF=8,<direction>,<pull-up>",
			"+GPIOCONF=9,<direction>,<pull-up>",
			"...",
			"+GPIOCONF=17,<direction>,<pull-up>",
			"OK"
			);
	/**
	 * The index list here matches the values in the panel's index combo box.
	 */
	public static final String GPIOCONF_PRM = LINES(
			"<index>",
			"  The GPIO pin index. (8, 9, 10, 11, 12, 13, 14, 15, 16, 17)",
			"",
			"<direction>",
			"  Pin direction. (0:input [default], 1:output)",
			"",
			"<pull-up>",
			"  *Input pin only",
			"  Pull-up configuration. (0:floating [default], 1:pull-up)"
			);
	public static final String GPIOCONF_DSC = LINES("Configure the GPIO pin direction and pull-up option.");
	public static final String GPIOCONF_EXM = LINES(
			">" + GPIOCONF_CMD + "=3,1",
			"<OK",
			"",
			">" + GPIOCONF_CMD + "=7,0,0",
			"<OK",
			"",
			">" + GPIOCONF_CMD + "?=" + 11,
			"<+GPIOCONF:" + 11 + ",0,0",
			"<OK",
			"",
			">" + GPIOCONF_CMD + "?",
			"<+GPIOCONF:" + 8 + ",0,0",
			"<+GPIOCONF:" + 9 + ",0,0",
			"<...",
			"<+GPIOCONF:" + 17 + ",0,0",
			"<OK"
			);
	/**
	 * Three buttons: SET, GET for the chosen index, and GET for all pins.
	 */
	public static final ATCommandControlPanel GPIOCONF_CTR = new ATCommandControlPanel() {
		private static final long serialVersionUID = 1L;
		private ATCommandInnerPanel upperPanel;
		private JLabel indexLabel, directionLabel, pullUpLabel;
		private JComboBox<Integer> indexComboBox, directionComboBox, pullUpComboBox;
		private JCheckBox pullUpCheckBox;
		private ATCommandInnerPanel lowerPanel;
		private ATButtonPanel setButton, getIndexButton, getAllButton;
		// Builds the widgets, then syncs the pull-up controls before wiring any observers.
		@Override
		public void setPanels() {
			upperPanel = new ATCommandInnerPanel(new FlowLayout(FlowLayout.CENTER));
			indexLabel = LBL("Index:");
			directionLabel = LBL("Direction:");
			pullUpLabel = LBL("Pull-up:");
			// Pin indexes 8 through 17, in the same order as GPIOCONF_PRM. The box starts on 8.
			indexComboBox = new JComboBox<>(new Integer[] { 8, 9, 10, 11, 12, 13, 14, 15, 16, 17 });
			directionComboBox = new JComboBox<>(new Integer[] { 0, 1 });
			pullUpComboBox = new JComboBox<>(new Integer[] { 0, 1 });
			// The check box starts clear, so SET leaves the pull-up out until the box is ticked.
			pullUpCheckBox = CHK("Edit pull-up", false);
			
			lowerPanel = new ATCommandInnerPanel(new FlowLayout(FlowLayout.CENTER));
			setButton = new ATButtonPanel("SET", () -> {
				String line = String.format(GPIOCONF_CMD + "=%d,%d", SEL(indexComboBox), SEL(directionComboBox));
				// With index 8, direction 1 and pull-up 1, this gives "AT+GPIOCONF=8,1,1" while
				// the box is ticked and "AT+GPIOCONF=8,1" while it is clear. The pull-up combo box
				// is ignored while the box is clear.
				if (pullUpCheckBox.isSelected()) line += String.format(",%d", SEL(pullUpComboBox));
				return line;
			});
			// GET (INDEX) uses "?=", so index 11 gives "AT+GPIOCONF?=11".
			getIndexButton = new ATButtonPanel("GET (INDEX)", () -> String.format(GPIOCONF_CMD + "?=%d", SEL(indexComboBox)));
			getAllButton = new ATButtonPanel("GET (ALL)", () -> GPIOCONF_CMD + "?");
			
			// The layout is set before any children are added, as in the UART panel.
			GUIFuncs.useBoxLayout(this);
			GUIFuncs.add(this,
					GUIFuncs.add(upperPanel, indexLabel, indexComboBox, directionLabel, directionComboBox, pullUpLabel, pullUpComboBox, pullUpCheckBox),
					GUIFuncs.add(lowerPanel, setButton, getIndexButton, getAllButton)
			);
			
			// Runs once here so that the pull-up combo box starts disabled, matching the clear
			// check box. Combo boxes start enabled, so without this call the box would stay
			// enabled until the first toggle.
			resetControl();
			// Keeps the combo box's enabled state in step with every later toggle.
			pullUpCheckBox.addActionListener(event -> resetControl());
			
			// The check box is a trigger as well, because ticking it changes what SET produces.
			addParameterChangeObserver(OBVS(setButton, getIndexButton, getAllButton),
					CMPS(indexComboBox, directionComboBox, pullUpComboBox, pullUpCheckBox));
		}
		
		// Enables the pull-up combo box exactly while the check box is ticked. This affects only
		// the widget; the SET lambda tests the check box itself.
		private void resetControl() {
			pullUpComboBox.setEnabled(pullUpCheckBox.isSelected());
		}
	};
	
	/* AT+GPIOVAL */
	/** configure the GPIO pin value */
	public static final String GPIOVAL_CMD = "AT+GPIOVAL";
	/**
	 * Has the same three forms as AT+GPIOCONF, with a single value in place of direction and
	 * pull-up.
	 */
	public static final String GPIOVAL_REQ = LINES(
			"[SET]",
			GPIOVAL_CMD + "=<index>,<value>",
			"",
			"[GET] (Index)",
			GPIOVAL_CMD + "?=<index>",
			"",
			"[GET] (All)",
			GPIOVAL_CMD + "?"
			);
	public static final String GPIOVAL_RES = LINES(
			"[SET]",
			"OK",
			"",
			"[GET] (Index)",
			"+GPIOVAL=<index>,<value>",
			"OK",
			"",
			"[GET] (All)",
			"+GPIOVAL=8,<value>",
			"+GPIOVAL=9,<value>",
			"...",
			"+GPIOVAL=17,<value>",
			"OK"
			);
	public static final String GPIOVAL_PRM = LINES(
			"<index>",
			"  The GPIO pin index. (8, 9, 10, 11, 12, 13, 14, 15, 16, 17)",
			"",
			"<value>",
			"  Pin value. (0:low [default], 1:high)"
			);
	public static final String GPIOVAL_DSC = LINES("Configure the GPIO pin value.");
	public static final String GPIOVAL_EXM = LINES(
			">" + GPIOVAL_CMD + "=3,1",
			"<OK",
			"",
			">" + GPIOVAL_CMD + "?=" + 7,
			"<+GPIOVAL:" + 7 + ",0,0",
			"<OK",
			"",
			">" + GPIOVAL_CMD + "?",
			"<+GPIOVAL:" + 8 + ",0",
			"<+GPIOVAL:" + 9 + ",1",
			"<...",
			"<+GPIOVAL:" + 17 + ",1",
			"<OK"
			);
	/**
	 * Same layout as the GPIOCONF panel, without the pull-up controls.
	 */
	public static final ATCommandControlPanel GPIOVAL_CTR = new ATCommandControlPanel() {
		private static final long serialVersionUID = 1L;
		private ATCommandInnerPanel upperPanel;
		private JLabel indexLabel, valueLabel;
		private JComboBox<Integer> indexComboBox, valueComboBox;
		private ATCommandInnerPanel lowerPanel;
		private ATButtonPanel setButton, getIndexButton, getAllButton;
		@Override
		public void setPanels() {
			upperPanel = new ATCommandInnerPanel(new FlowLayout(FlowLayout.CENTER));
			indexLabel = LBL("Index:");
			indexComboBox = new JComboBox<>(new Integer[] { 8, 9, 10, 11, 12, 13, 14, 15, 16, 17 });
			valueLabel = LBL("Value:");
			valueComboBox = new JComboBox<>(new Integer[] { 0, 1 });
			
			lowerPanel = new ATCommandInnerPanel(new FlowLayout(FlowLayout.CENTER));
			// With index 9 and value 1, this gives "AT+GPIOVAL=9,1".
			setButton = new ATButtonPanel("SET", () -> String.format(GPIOVAL_CMD + "=%d,%d", SEL(indexComboBox), SEL(valueComboBox)));
			// Index 12 gives "AT+GPIOVAL?=12".
			getIndexButton = new ATButtonPanel("GET (INDEX)", () -> String.format(GPIOVAL_CMD + "?=%d", SEL(indexComboBox)));
			getAllButton = new ATButtonPanel("GET (ALL)", () -> GPIOVAL_CMD + "?");
			
			GUIFuncs.useBoxLayout(this);
			GUIFuncs.add(this,
					GUIFuncs.add(upperPanel, indexLabel, indexComboBox, valueLabel, valueComboBox),
					GUIFuncs.add(lowerPanel, setButton, getIndexButton, getAllButton)
			);
			
			// Both combo boxes refresh all three buttons.
			addParameterChangeObserver(
					OBVS(setButton, getIndexButton, getAllButton),
					CMPS(indexComboBox, valueComboBox)
			);
		}
	};
	
	/* AT+ADC */
	/** fetch the ADC value */
	public static final String ADC_CMD = "AT+ADC";
	/**
	 * A single line with no mode tag, since the command has only one form.
	 */
	public static final String ADC_REQ = ADC_CMD + "=<index>";
	public static final String ADC_RES = LINES("+ADC:<index>,<ADC value>", "OK");
	public static final String ADC_PRM = LINES(
			"<index>",
			"  ADC channel index. (1, 2, 3)",
			"",
			"<ADC value>",
			"  ADC (analog-to-digital converter) value. (0 ~ 511)"
			);
	public static final String ADC_DSC = LINES("Fetch the S/W package version and the AT firmware version.");
	public static final String ADC_EXM = LINES(
			">" + ADC_CMD + "=1",
			"<+ADC:1,23",
			"<OK"
			);
	public static final ATCommandControlPanel ADC_CTR = new ATCommandControlPanel() {
		private static final long serialVersionUID = 1L;
		private ATCommandInnerPanel upperPanel;
		private JLabel indexLabel;
		private JComboBox<Integer> indexComboBox;
		private ATCommandInnerPanel lowerPanel;
		private ATButtonPanel setButton;
		@Override
		public void setPanels() {
			upperPanel = new ATCommandInnerPanel(new FlowLayout(FlowLayout.CENTER));
			indexLabel = LBL("Index:");
			// Channels 1 to 3, as listed in ADC_PRM. The box starts on 1.
			indexComboBox = new JComboBox<>(new Integer[] { 1, 2, 3 });
			
			lowerPanel = new ATCommandInnerPanel(new FlowLayout(FlowLayout.CENTER));
			// Index 2 gives "AT+ADC=2".
			setButton = new ATButtonPanel("SET", () -> String.format(ADC_CMD + "=%d", SEL(indexComboBox)));
			
			GUIFuncs.useBoxLayout(this);
			GUIFuncs.add(this,
					GUIFuncs.add(upperPanel, indexLabel, indexComboBox),
					GUIFuncs.add(lowerPanel, setButton)
			);
			
			// The channel box refreshes the single button.
			addParameterChangeObserver(
					OBVS(setButton),
					CMPS(indexComboBox)
			);
		}
	};
	
	/* AT+WMACADDR */
	/** read the MAC address */
	public static final String WMACADDR_CMD = "AT+WMACADDR";
	/**
	 * Query-only command, so only a GET form exists.
	 */
	public static final String WMACADDR_REQ = LINES("[GET]", WMACADDR_CMD + "?");
	public static final String WMACADDR_RES = LINES(
			"[GET]",
			"+WMACADDR:\"<MAC address>\""
			);
	public static final String WMACADDR_PRM = LINES(
			"<MAC address>",
			"The MAC address \u00e2\u20ac\u02dcHH:HH:HH:HH:HH:HH\u00e2\u20ac\u2122 where H is a hexadecimal character."
			);
	public static final String WMACADDR_DSC = LINES("Read the MAC address.");
	public static final String WMACADDR_EXM = LINES(
			">" + WMACADDR_CMD + "?",
			"<+WMACADDR:\"2F:33:4F:65:11:20\"",
			"<OK"
			);
	public static final ATCommandControlPanel WMACADDR_CTR = new ATCommandControlPanel() {
		private static final long serialVersionUID = 1L;
		private ATButtonPanel getButton;
		@Override
		public void setPanels() {
			// Sends "AT+WMACADDR?".
			getButton = new ATButtonPanel("GET", () -> WMACADDR_CMD + "?");
			
			setLayout(new FlowLayout(FlowLayout.CENTER));
			add(getButton);
		}
	};
	
	/* AT+WCOUNTRY */
	/** configure country code */
	public static final String WCOUNTRY_CMD = "AT+WCOUNTRY";
	/**
	 * Two forms: SET carries a quoted code, and GET takes none.
	 */
	public static final String WCOUNTRY_REQ = LINES(
			"[SET]",
			WCOUNTRY_CMD + "=\"<country code>\"",
			"",
			"[GET]",
			WCOUNTRY_CMD + "?"
			);
	public static final String WCOUNTRY_RES = LINES(
			"[SET]",
			"OK",
			"",
			"[GET]",
			"+WCOUNTRY=\"<country code>\"",
			"OK"
			);
	public static final String WCOUNTRY_PRM = LINES(
			"<country code>",
			"- AU : Australia",
			"- CN : China",
			"- EU : Europe",
			"- JP : Japan",
			"- NZ : New Zealand",
			"- TW : Taiwan",
			"- US : United States",
			"- KR : Korea"
			);
	public static final String WCOUNTRY_DSC = LINES("Configure the Wi-Fi country code.");
	public static final String WCOUNTRY_EXM = LINES(
			">AT+ WCOUNTRY =\"US\"",
			"<OK",
			"",
			">" + WCOUNTRY_CMD + "?",
			"<+WCOUNTRY:\"US\"",
			"<OK"
			);
	public static final ATCommandControlPanel WCOUNTRY_CTR = new ATCommandControlPanel() {
		private static final long serialVersionUID = 1L;
		private ATCommandInnerPanel upperPanel;
		private JLabel countryCodeLabel;
		private JComboBox<String> countryCodeComboBox;
		private ATCommandInnerPanel lowerPanel;
		private ATButtonPanel setButton, getButton;
		@Override
		public void setPanels() {
			upperPanel = new ATCommandInnerPanel(new FlowLayout(FlowLayout.CENTER));
			countryCodeLabel = LBL("Country code:");
			// These codes must match the list given in WCOUNTRY_PRM.
			countryCodeComboBox = new JComboBox<>(new String[] { "AU", "CN", "EU", "JP", "NZ", "TW", "US", "KR" });
			
			lowerPanel = new ATCommandInnerPanel(new FlowLayout(FlowLayout.CENTER));
			// The code is sent in quotes, for example "AT+WCOUNTRY=\"US\"".
			setButton = new ATButtonPanel("SET", () -> String.format(WCOUNTRY_CMD + "=\"%s\"", SEL(countryCodeComboBox)));
			// Fixed query line "AT+WCOUNTRY?".
			getButton = new ATButtonPanel("GET", () -> WCOUNTRY_CMD + "?");
			
			GUIFuncs.useBoxLayout(this);
			GUIFuncs.add(this,
					GUIFuncs.add(upperPanel, countryCodeLabel, countryCodeComboBox),
					GUIFuncs.add(lowerPanel, setButton, getButton)
			);
			
			// Only the code box is a trigger, and it refreshes both buttons.
			addParameterChangeObserver(
					OBVS(setButton, getButton),
					CMPS(countryCodeComboBox)
			);
		}
	};
	
	/* AT+WTXPOWER */
	/** configure the transmission power level */
	public static final String WTXPOWER_CMD = "AT+WTXPOWER";
	public static final String WTXPOWER_REQ = LINES(
			"[SET]",
			WTXPOWER_CMD + "=<power>",
			"",
			"[GET]",
			WTXPOWER_CMD + "?"
			);
	public static final String WTXPOWER_RES = LINES(
			"[SET]",
			"OK",
			"",
			"[GET]",
			"+WTXPOWER:<power>"
			);
	/**
	 * Eleven levels, from 8 to 18 dBm.
	 */
	public static final String WTXPOWER_PRM = LINES(
			"<power>",
			"Power in dBm. (8, 9, 10, 11, 12, 13, 14, 15, 16, 17 [default], 18)"
			);
	public static final String WTXPOWER_DSC = LINES("Configure the transmission power level.");
	public static final String WTXPOWER_EXM = LINES(
			">" + WTXPOWER_CMD + "=11",
			"<OK",
			"",
			">" + WTXPOWER_CMD + "?",
			"<+WTXPOWER:11",
			"<OK"
			);
	public static final ATCommandControlPanel WTXPOWER_CTR = new ATCommandControlPanel() {
		private static final long serialVersionUID = 1L;
		private ATCommandInnerPanel upperPanel;
		private JLabel powerLabel;
		private JComboBox<Integer> powerComboBox;
		private ATCommandInnerPanel lowerPanel;
		private ATButtonPanel setButton, getButton;
		@Override
		public void setPanels() {
			upperPanel = new ATCommandInnerPanel(new FlowLayout(FlowLayout.CENTER));
			powerLabel = LBL("Power (dBm):");
			// These levels must match the list given in WTXPOWER_PRM. The combo box starts on 8.
			powerComboBox = new JComboBox<>(new Integer[] { 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18 });
			
			lowerPanel = new ATCommandInnerPanel(new FlowLayout(FlowLayout.CENTER));
			// 11 gives "AT+WTXPOWER=11".
			setButton = new ATButtonPanel("SET", () -> String.format(WTXPOWER_CMD + "=%d", SEL(powerComboBox)));
			// Fixed query line "AT+WTXPOWER?".
			getButton = new ATButtonPanel("GET", () -> WTXPOWER_CMD + "?");
			
			GUIFuncs.useBoxLayout(this);
			GUIFuncs.add(this,
					GUIFuncs.add(upperPanel, powerLabel, powerComboBox),
					GUIFuncs.add(lowerPanel, setButton, getButton)
			);
			
			addParameterChangeObserver(
					OBVS(setButton, getButton),
					CMPS(powerComboBox)
			);
		}
	};
	
	/* AT+WRXSIG */
	/** monitor or fetch RSSI/SNR */
	public static final String WRXSIG_CMD = "AT+WRXSIG";
	/**
	 * SET starts monitoring for a duration and receives several reply lines before OK. GET
	 * receives a single reading.
	 */
	public static final String WRXSIG_REQ = LINES(
			"[SET] (monitoring)",
			WRXSIG_CMD + "=<duration>",
			"",
			"[GET] (instantaneous value)",
			WRXSIG_CMD + "?"
			);
	public static final String WRXSIG_RES = LINES(
			"[SET]",
			"+WRXSIG:<RSSI>,<SNR>",
			"...",
			"+WRXSIG:<RSSI>,<SNR>",
			"OK",
			"",
			"[GET]",
			"+WRXSIG:<RSSI>,<SNR>",
			"OK"
			);
	public static final String WRXSIG_PRM = LINES(
			"<duration>",
			"Monitoring duration in seconds."
			);
	public static final String WRXSIG_DSC = LINES("Monitor or fetch RSSI (dBm) and SNR (dB) values.");
	public static final String WRXSIG_EXM = LINES(
			">" + WRXSIG_CMD + "?",
			"<+WRXSIG:-50,25",
			"<OK",
			"",
			">" + WRXSIG_CMD + "=2",
			"<+WRXSIG:-62,20",
			"<+WRXSIG:-82,9",
			"<OK"
			);
	/**
	 * The duration is typed rather than chosen, so no observer is attached. The text-field panels
	 * that follow are likewise left without observers.
	 */
	public static final ATCommandControlPanel WRXSIG_CTR = new ATCommandControlPanel() {
		private static final long serialVersionUID = 1L;
		private ATCommandInnerPanel upperPanel;
		private JLabel durationLabel;
		private JTextField durationField;
		private ATCommandInnerPanel lowerPanel;
		private ATButtonPanel setButton, getButton;
		@Override
		public void setPanels() {
			upperPanel = new ATCommandInnerPanel(new FlowLayout(FlowLayout.CENTER));
			durationLabel = LBL("Duration (s):");
			// JTextField(6) sets a preferred width of six columns, not a length limit, so any text
			// can be typed.
			durationField = new JTextField(6);
			
			lowerPanel = new ATCommandInnerPanel(new FlowLayout(FlowLayout.CENTER));
			// The field is read at each click, so 2 gives "AT+WRXSIG=2".
			setButton = new ATButtonPanel("SET", () -> String.format(WRXSIG_CMD + "=%s", durationField.getText()));
			// GET takes an instantaneous reading: "AT+WRXSIG?".
			getButton = new ATButtonPanel("GET", () -> WRXSIG_CMD + "?");
			
			GUIFuncs.useBoxLayout(this);
			GUIFuncs.add(this,
					GUIFuncs.add(upperPanel, durationLabel, durationField),
					GUIFuncs.add(lowerPanel, setButton, getButton)
			);
		}
	};
	
	/* AT+WRATECTRL */
	/** toggle the MCS rate control option */
	public static final String WRATECTRL_CMD = "AT+WRATECTRL";
	public static final String WRATECTRL_REQ = LINES(
			"[SET]",
			WRATECTRL_CMD + "=<mode>",
			"",
			"[GET]",
			WRATECTRL_CMD + "?"
			);
	public static final String WRATECTRL_RES = LINES(
			"[SET]",
			"OK",
			"",
			"[GET]",
			"+WRATECTRL=<mode>",
			"OK"
			);
	/**
	 * The panel's mode box offers the same two values.
	 */
	public static final String WRATECTRL_PRM = LINES(
			"<mode>",
			"Rate control option. (0: disable, 1:enable [default])"
			);
	public static final String WRATECTRL_DSC = LINES("Toggle the MCS (Modulation Coding Scheme) rate control option.");
	public static final String WRATECTRL_EXM = LINES(
			">" + WRATECTRL_CMD + "=1",
			"<OK",
			"",
			">" + WRATECTRL_CMD + "?",
			"<+WRATECTRL:1",
			"<OK"
			);
	public static final ATCommandControlPanel WRATECTRL_CTR = new ATCommandControlPanel() {
		private static final long serialVersionUID = 1L;
		private ATCommandInnerPanel upperPanel;
		private JLabel modeLabel;
		private JComboBox<Integer> modeComboBox;
		private ATCommandInnerPanel lowerPanel;
		private ATButtonPanel setButton, getButton;
		@Override
		public void setPanels() {
			upperPanel = new ATCommandInnerPanel(new FlowLayout(FlowLayout.CENTER));
			modeLabel = LBL("Mode:");
			// Mode 0 or 1. The box starts on 0.
			modeComboBox = new JComboBox<>(new Integer[] { 0, 1 });
			
			lowerPanel = new ATCommandInnerPanel(new FlowLayout(FlowLayout.CENTER));
			// Mode 1 gives "AT+WRATECTRL=1".
			setButton = new ATButtonPanel("SET", () -> String.format(WRATECTRL_CMD + "=%d", SEL(modeComboBox)));
			getButton = new ATButtonPanel("GET", () -> WRATECTRL_CMD + "?");
			
			GUIFuncs.useBoxLayout(this);
			GUIFuncs.add(this,
					GUIFuncs.add(upperPanel, modeLabel, modeComboBox),
					GUIFuncs.add(lowerPanel, setButton, getButton)
			);
			
			addParameterChangeObserver(
					OBVS(setButton, getButton),
					CMPS(modeComboBox)
			);
		}
	};
	
	/* AT+WTSF */
	/** read the elapsed TSF timer duration */
	public static final String WTSF_CMD = "AT+WTSF";
	/**
	 * Query-only, like AT+WMACADDR.
	 */
	public static final String WTSF_REQ = LINES("[GET]", WTSF_CMD + "?");
	public static final String WTSF_RES = LINES(
			"[GET]",
			"+WTSF:<duration>",
			"OK"
			);
	public static final String WTSF_PRM = LINES(
			"<duration>",
			"Elapsed TSF timer duration in microseconds."
			);
	public static final String WTSF_DSC = LINES("Read the elapsed TSF timer duration.");
	public static final String WTSF_EXM = LINES(
			">" + WTSF_CMD + "?",
			"<+WTSF:44142384",
			"<OK"
			);
	public static final ATCommandControlPanel WTSF_CTR = new ATCommandControlPanel() {
		private static final long serialVersionUID = 1L;
		private ATButtonPanel getButton;
		@Override
		public void setPanels() {
			// Sends "AT+WTSF?".
			getButton = new ATButtonPanel("GET", () -> WTSF_CMD + "?");
			
			setLayout(new FlowLayout(FlowLayout.CENTER));
			add(getButton);
		}
	};
	
	/* AT+WDHCP */
	/** request dynamic IP allocation (DHCP client) */
	public static final String WDHCP_CMD = "AT+WDHCP";
	/**
	 * Bare RUN form with no parameters, although the reply carries three quoted addresses.
	 */
	public static final String WDHCP_REQ = LINES("[RUN]", WDHCP_CMD);
	public static final String WDHCP_RES = LINES(
			"[RUN]",
			"+WDHCP:\"<IP>\",\"<netmask>\",\"<gateway>\"",
			"OK"
			);
	public static final String WDHCP_PRM = LINES(
			"<IP>, <netmask>, <gateway>",
			"The IP, netmask, and gateway addresses.",
			"(\u00e2\u20ac\u02dcA.B.C.D\u00e2\u20ac\u2122 where A, B, C and D are between 0 and 255, inclusive.)"
			);
	public static final String WDHCP_DSC = LINES(
			"Request dynamic IP allocation from the DHCP server.",
			"",
			"NOTE:",
			"  Wi-Fi connection must be established before using this command."
			);
	public static final String WDHCP_EXM = LINES(
			">" + WDHCP_CMD,
			"<+WDHCP:\"192.168.200.20\",\"255.255.255.0\",\"192.168.200.1\"",
			"<OK"
			);
	public static final ATCommandControlPanel WDHCP_CTR = new ATCommandControlPanel() {
		private static final long serialVersionUID = 1L;
		private ATButtonPanel runButton;
		@Override
		public void setPanels() {
			// Sends "AT+WDHCP".
			runButton = new ATButtonPanel("RUN", () -> WDHCP_CMD);
			
			setLayout(new FlowLayout(FlowLayout.CENTER));
			add(runButton);
		}
	};
	
	/* AT+WDHCPS */
	/** run the DHCP server in SoftAP mode */
	public static final String WDHCPS_CMD = "AT+WDHCPS";
	public static final String WDHCPS_REQ = LINES("[RUN]", WDHCPS_CMD);
	public static final String WDHCPS_RES = LINES(
			"[RUN]",
			"+WDHCPS:\"<IP>\",\"<netmask>\",\"<gateway>\"",
			"OK"
			);
	public static final String WDHCPS_PRM = LINES(
			"<IP>, <netmask>, <gateway>",
			"The IP, netmask, and gateway addresses.",
			"(\u00e2\u20ac\u02dcA.B.C.D\u00e2\u20ac\u2122 where A, B, C and D are between 0 and 255, inclusive.)"
			);
	/**
	 * The description names AT+WSOFTAP as the command that must be run first.
	 */
	public static final String WDHCPS_DSC = LINES(
			"Run the DHCP sever in SoftAP mode.",
			"",
			"NOTE:",
			"  SoftAP must be established before using this command.",
			"  Related AT-Command: AT+WSOFTAP"
			);
	public static final String WDHCPS_EXM = LINES(
			">" + WDHCPS_CMD,
			"<+WDHCPS:\"192.168.50.1\",\"255.255.255.0\",\"192.168.50.1\"",
			"<OK"
			);
	public static final ATCommandControlPanel WDHCPS_CTR = new ATCommandControlPanel() {
		private static final long serialVersionUID = 1L;
		private ATButtonPanel runButton;
		@Override
		public void setPanels() {
			// Sends "AT+WDHCPS".
			runButton = new ATButtonPanel("RUN", () -> WDHCPS_CMD);
			
			setLayout(new FlowLayout(FlowLayout.CENTER));
			add(runButton);
		}
	};
	
	/* AT+WIPADDR */
	/** Configure the IP address, netmask and gateway */
	public static final String WIPADDR_CMD = "AT+WIPADDR";
	/**
	 * SET takes three quoted addresses in a fixed order: IP, netmask, gateway.
	 */
	public static final String WIPADDR_REQ = LINES(
			"[SET]",
			WIPADDR_CMD + "=\"<IP>\",\"<netmask>\",\"<gateway>\"",
			"",
			"[GET]",
			WIPADDR_CMD + "?"
			);
	public static final String WIPADDR_RES = LINES(
			"[SET]",
			"OK",
			"",
			"[GET]",
			"+WIPADDR=\"<IP>\",\"<netmask>\",\"<gateway>\"",
			"OK"
			);
	public static final String WIPADDR_PRM = LINES(
			"<IP>, <netmask>, <gateway>",
			"The IP, netmask, and gateway addresses.",
			"(\u00e2\u20ac\u02dcA.B.C.D\u00e2\u20ac\u2122 where A, B, C and D are between 0 and 255, inclusive.)"
			);
	public static final String WIPADDR_DSC = LINES("Configure the IP, netmask and gateway addresses.");
	public static final String WIPADDR_EXM = LINES(
			">" + WIPADDR_CMD + "=\"192.168.200.20\",\"255.255.255.0\",\"192.168.200.1\"",
			"<OK",
			"",
			">" + WIPADDR_CMD + "?",
			"<+WIPADDR=\"192.168.200.20\",\"255.255.255.0\",\"192.168.200.1\"",
			"<OK"
			);
	/**
	 * Three free-text fields, one for each address, and no observers.
	 */
	public static final ATCommandControlPanel WIPADDR_CTR = new ATCommandControlPanel() {
		private static final long serialVersionUID = 1L;
		private ATCommandInnerPanel upperPanel;
		private JLabel ipLabel, netmaskLabel, gatewayLabel;
		private JTextField ipField, netmaskField, gatewayField;
		private ATCommandInnerPanel lowerPanel;
		private ATButtonPanel setButton, getButton;
		@Override
		public void setPanels() {
			upperPanel = new ATCommandInnerPanel(new FlowLayout(FlowLayout.CENTER));
			ipLabel = LBL("IP:");
			netmaskLabel = LBL("Netmask:");
			gatewayLabel = LBL("Gateway:");
			// Ten columns each. The SET line embeds whatever the fields hold, unchanged.
			ipField = new JTextField(10);
			netmaskField = new JTextField(10);
			gatewayField = new JTextField(10);
			
			lowerPanel = new ATCommandInnerPanel(new FlowLayout(FlowLayout.CENTER));
			// Each address is sent in quotes, as WIPADDR_REQ shows.
			setButton = new ATButtonPanel("SET", () -> String.format(WIPADDR_CMD + "=\"%s\",\"%s\",\"%s\"", ipField.getText(), netmaskField.getText(), gatewayField.getText()));
			// Fixed query line "AT+WIPADDR?".
			getButton = new ATButtonPanel("GET", () -> WIPADDR_CMD + "?");
			
			GUIFuncs.useBoxLayout(this);
			GUIFuncs.add(this,
					GUIFuncs.add(upperPanel, ipLabel, ipField, netmaskLabel, netmaskField, gatewayLabel, gatewayField),
					GUIFuncs.add(lowerPanel, setButton, getButton)
			);
		}
	};
	
	/* AT+WSCAN */
	/** Perform Wi-Fi scanning */
	public static final String WSCAN_CMD = "AT+WSCAN";
	/**
	 * RUN form only. The reply lists one line per access point found, then OK.
	 */
	public static final String WSCAN_REQ = LINES("[RUN]", WSCAN_CMD);
	public static final String WSCAN_RES = LINES(
			"[RUN]",
			"+WSCAN:<bssid>,<freq>,<sig_level>,<flags>,<ssid>",
			"...",
			"OK"
			);
	public static final String WSCAN_PRM = LINES(
			"<bssid>",
			"The BSSID of the AP.",
			"",
			"<freq>",
			"The center frequency of the channel in MHz. ",
			"",
			"<sig_level>",
			"The RSSI (Received Signal Strength Indicator) in dBm.",
			"",
			"<flags>",
			"Service set flags.",
			"",
			"<ssid>",
			"The SSID of the AP."
			);
	public static final String WSCAN_DSC = LINES("Perform Wi-Fi scanning.");
	public static final String WSCAN_EXM = LINES(
			">" + WSCAN_CMD,
			"<+WSCAN:\"02:00:eb:13:d3:4a\",922.5,-39,\"[ESS]\",\"halow_open\"",
			"<+WSCAN:\"68:27:eb:0e:07:27\",922.5,-30,\"[WPA2-PSK-CCMP][ESS]\",\"halow_wpa2\"",
			"<OK"
			);
	public static final ATCommandControlPanel WSCAN_CTR = new ATCommandControlPanel() {
		private static final long serialVersionUID = 1L;
		private ATButtonPanel runButton;
		@Override
		public void setPanels() {
			// Sends "AT+WSCAN".
			runButton = new ATButtonPanel("RUN", () -> WSCAN_CMD);
			
			setLayout(new FlowLayout(FlowLayout.CENTER));
			add(runButton);
		}
	};
	
	/* AT+WCONN */
	/** Connect to the specified AP */
	public static final String WCONN_CMD = "AT+WCONN";
	/**
	 * Braces mark nested optional parts: a security value may follow the SSID or BSSID, and a
	 * password may follow the security value.
	 */
	public static final String WCONN_REQ = LINES(
			"[SET]",
			WCONN_CMD + "=\"<ssid|bssid>\"{,\"<security>\"{,\"<password>\"}}",
			"",
			"[GET]",
			WCONN_CMD + "?"
			);
	public static final String WCONN_RES = LINES(
			"[SET]",
			"OK",
			"",
			"[GET]",
			"+WCONN=\"<ssid>\",\"<bssid>\",\"<security>\",\"<password>\",\"<state>\"",
			"OK"
			);
	public static final String WCONN_PRM = LINES(
			"<ssid>",
			"The SSID of the AP.",
			"",
			"<bssid>",
			"The BSSID of the AP.",
			"",
			"<security>",
			"\"open\" [default], \"wpa2-psk\" (or \"psk\"), \"wpa3-owe\" (or \"owe\"), \"wpa3-sae\" (or \"sae\")",
			"",
			"<password>",
			"*wpa2-pskgcwpa3-sae only",
			"",
			"Password. (length: 8 ~ 63)",
			"",
			"<state>",
			"State indicator: \u00e2\u20ac\u0153connecting\", \u00e2\u20ac\u0153connected\", \u00e2\u20ac\u0153disconnecting\" or \"disconnected\""
			);
	public static final String WCONN_DSC = LINES(
			"Connect to a new AP or retrieves information about the current AP.",
			"",
			"NOTE:",
			"  Before attempting to connect to the specified AP, the \u00e2\u20ac\u0153AT+WSCAN\" command should be executed to scan the APs. If the specified AP is not in the scan result list, this command will return an error.",
			"  If an \u00e2\u20ac\u0153ERROR\" is returned with the error number INPROGRESS(2) or TIMEOUT(4), the AT-STA needs to be disconnected from the AP with the \u00e2\u20ac\u0153AT+WDISCONN\" command before a connection is attempted again with \u00e2\u20ac\u0153AT+WCONN\"."
			);
	public static final String WCONN_EXM = LINES(
			"[OPEN]",
			">" + WSCAN_CMD + " +WSCAN:\"8c:0f:fa:00:2b:a1\",922.0,-13,\"[ESS]\",\"halow_ap\"",
			"<OK",
			">" + WCONN_CMD + "=\"halow_ap\"",
			"<OK",
			">" + WCONN_CMD + "?",
			"<+WCONN:\"halow_ap\",\"8C:0F:FA:00:2B:A1\",\"open\",\"\",\"connected\"",
			"<OK",
			"",
			"[WPA2-PSK]",
			">" + WSCAN_CMD + " +WSCAN:\"8c:0f:fa:00:2b:a1\",922.0,-14,\"[WPA2-PSK-CCMP][ESS]\",\"halow_ap\"",
			"<OK",
			">" + WCONN_CMD + "=\"halow_ap\",\"wpa2-psk\",\"12345678\"",
			"<OK",
			">" + WCONN_CMD + "?",
			"<+WCONN:\"halow_ap\",\"8C:0F:FA:00:2B:A1\",\"wpa2-psk\",\"12345678\",\"connected\"",
			"<OK",
			"",
			"[WPA3-OWE]",
			">" + WSCAN_CMD,
			"<+WSCAN:\"8c:0f:fa:00:2b:a1\",922.0,-13,\"[WPA2-OWE-CCMP][ESS]\",\"halow_ap\"",
			"<OK",
			">" + WCONN_CMD + "=\"halow_ap\",\"wpa3-owe\"",
			"<OK",
			">" + WCONN_CMD + "?",
			"<+WCONN:\"halow_ap\",\"8C:0F:FA:00:2B:A1\",\"wpa3-owe\",\"\",\"connected\"",
			"<OK",
			"",
			"[WPA3-SAE]",
			">" + WSCAN_CMD,
			"<+WSCAN:\"8c:0f:fa:00:2b:a1\",922.0,-14,\"[WPA2-SAE-CCMP][ESS]\",\"halow_ap\"",
			"<OK",
			">" + WCONN_CMD + "=\"halow_ap\",\"wpa3-sae\",\"12345678\"",
			"<OK",
			">" + WCONN_CMD + "?",
			"<+WCONN:\"halow_ap\",\"8C:0F:FA:00:2B:A1\",\"wpa3-sae\",\"12345678\",\"connected\"",
			"<OK"
			);
	/**
	 * Mixes text fields and a combo box. Only the combo box drives observers.
	 */
	public static final ATCommandControlPanel WCONN_CTR = new ATCommandControlPanel() {
		private static final long serialVersionUID = 1L;
		private ATCommandInnerPanel upperPanel;
		private JLabel ssidLabel, securityLabel, passwordLabel;
		private JTextField ssidField, passwordField;
		private JComboBox<String> securityComboBox;
		private ATCommandInnerPanel lowerPanel;
		private ATButtonPanel setButton, getButton;
		@Override
		public void setPanels() {
			upperPanel = new ATCommandInnerPanel(new FlowLayout(FlowLayout.CENTER));
			ssidLabel = LBL("SSID/BSSID:");
			securityLabel = LBL("Security:");
			passwordLabel = LBL("Password:");
			ssidField = new JTextField(10);
			// The empty first entry leaves the optional security out.
			securityComboBox = new JComboBox<>(new String[] { "", "open", "wpa2-psk", "wpa3-owe", "wpa3-sae" });
			passwordField = new JTextField(10);
			
			lowerPanel = new ATCommandInnerPanel(new FlowLayout(FlowLayout.CENTER));
			// The optional parts nest as in WCONN_REQ: a password is sent only after a security
			// value. SSID "halow_ap" alone gives "AT+WCONN=\"halow_ap\"".
			setButton = new ATButtonPanel("SET", () -> {
				// The SSID or BSSID is always sent in quotes, even when its field is empty, which
				// gives "AT+WCONN=\"\"".
				String line = String.format(WCONN_CMD + "=\"%s\"", ssidField.getText());
				// Picking "wpa2-psk" and typing password p extends the line to ,"wpa2-psk","p".
				// Picking "open" with an empty password ends it at ,"open".
				if (!SEL(securityComboBox).isEmpty()) {
					line += String.format(",\"%s\"", SEL(securityComboBox));
					if (!passwordField.getText().isEmpty()) line += String.format(",\"%s\"", passwordField.getText());
				}
				return line;
			});
			getButton = new ATButtonPanel("GET", () -> WCONN_CMD + "?");
			
			GUIFuncs.useBoxLayout(this);
			GUIFuncs.add(this,
					GUIFuncs.add(upperPanel, ssidLabel, ssidField, securityLabel, securityComboBox, passwordLabel, passwordField),
					GUIFuncs.add(lowerPanel, setButton, getButton)
			);
			
			// Only the security box is a trigger. The SSID and password fields have no listener.
			addParameterChangeObserver(
					OBVS(setButton, getButton),
					CMPS(securityComboBox)
			);
		}
	};
	
	/* AT+WDISCONN */
	/** Disconnect from the AP */
	public static final String WDISCONN_CMD = "AT+WDISCONN";
	/**
	 * Bare RUN form with no parameters.
	 */
	public static final String WDISCONN_REQ = LINES("[RUN]", WDISCONN_CMD);
	public static final String WDISCONN_RES = LINES(
			"[RUN]",
			"OK"
			);
	public static final String WDISCONN_PRM = null;
	public static final String WDISCONN_DSC = LINES("Disconnect from the AP or abort any on-going connection process.");
	public static final String WDISCONN_EXM = LINES(
			">" + WDISCONN_CMD,
			"<OK"
			);
	public static final ATCommandControlPanel WDISCONN_CTR = new ATCommandControlPanel() {
		private static final long serialVersionUID = 1L;
		private ATButtonPanel runButton;
		@Override
		public void setPanels() {
			// Sends "AT+WDISCONN".
			runButton = new ATButtonPanel("RUN", () -> WDISCONN_CMD);
			
			setLayout(new FlowLayout(FlowLayout.CENTER));
			add(runButton);
		}
	};
	
	/* AT+WPING */
	/** Initiate a ping session */
	public static final String WPING_CMD = "AT+WPING";
	/**
	 * The request has no GET form, so the panel has a SET button only.
	 */
	public static final String WPING_REQ = LINES(
			"[SET]",
			WPING_CMD + "=\"<remote IP>\"{,<duration>}"
			);
	public static final String WPING_RES = LINES(
			"[SET]",
			"+WPING:<size>,\"<remote IP>\",<sequence number>,<TTL>,<elapsed time>",
			"...",
			"+WPING:<size>,\"<remote IP>\",<sequence number>,<TTL>,<elapsed time>",
			"OK"
			);
	public static final String WPING_PRM = LINES(
			"<remote IP>",
			"The remote IP of the recipient.",
			"",
			"<duration>",
			"Monitoring duration in seconds. (default: 5)",
			"",
			"<sequence number>",
			"ICMP sequence number.",
			"",
			"<TTL>",
			"Time to leave (TTL).",
			"",
			"<elapsed time>",
			"Elapsed time since the start of the session in seconds."
			);
	public static final String WPING_DSC = LINES("Initiate a ping session.");
	public static final String WPING_EXM = LINES(
			">" + WPING_CMD + "=\"192.168.200.1\",10",
			"<+WPING:64,\"192.168.200.1\",1,64,11",
			"<...",
			"<+WPING:64,\"192.168.200.1\",10,64,12",
			"<OK"
			);
	/**
	 * Two text fields and one button, with no observers.
	 */
	public static final ATCommandControlPanel WPING_CTR = new ATCommandControlPanel() {
		private static final long serialVersionUID = 1L;
		private ATCommandInnerPanel upperPanel;
		private JLabel remoteIPLabel, durationLabel;
		private JTextField remoteIPField, durationField;
		private ATCommandInnerPanel lowerPanel;
		private ATButtonPanel setButton;
		@Override
		public void setPanels() {
			upperPanel = new ATCommandInnerPanel(new FlowLayout(FlowLayout.CENTER));
			remoteIPLabel = LBL("Remote IP:");
			durationLabel = LBL("Duration (s):");
			remoteIPField = new JTextField(10);
			durationField = new JTextField(6);
			
			lowerPanel = new ATCommandInnerPanel(new FlowLayout(FlowLayout.CENTER));
			// The duration is optional and left out while its field is empty.
			setButton = new ATButtonPanel("SET", () -> {
				// The remote IP is quoted and the duration is not, as in WPING_REQ.
				String line = String.format(WPING_CMD + "=\"%s\"", remoteIPField.getText());
				// A duration of 10 appends ",10". An empty field leaves only the quoted IP, so the
				// device's documented default applies.
				if (!durationField.getText().isEmpty()) line += String.format(",%s", durationField.getText());
				return line;
			});
			
			GUIFuncs.useBoxLayout(this);
			GUIFuncs.add(this,
					GUIFuncs.add(upperPanel, remoteIPLabel, remoteIPField, durationLabel, durationField),
					GUIFuncs.add(lowerPanel, setButton)
			);
		}
	};
	
	/* AT+WROAM */
	/** enable or disable Wi-Fi roaming */
	public static final String WROAM_CMD = "AT+WROAM";
	/**
	 * Disabling is its own fixed form, "=0", not a value of the three-part SET.
	 */
	public static final String WROAM_REQ = LINES(
			"[SET] (enable)",
			WROAM_CMD + "=<scan_delay>,<rssi_threshold>,<rssi_level>",
			"",
			"[SET] (disable)",
			WROAM_CMD + "=0",
			"",
			"[GET]",
			WROAM_CMD + "?"
			);
	public static final String WROAM_RES = LINES(
			"[SET]",
			"OK",
			"",
			"[GET]",
			"+WROAM=<scan_delay>,<rssi_threshold>,<rssi_level>",
			"OK"
			);
	public static final String WROAM_PRM = LINES(
			"<scan_delay>",
			"Delay (in milliseconds) between scan cycles to search for nearby APs.",
			"",
			"<rssi_threshold>",
			"The minimum RSSI (in dBm) of the current AP to allow roaming.",
			"",
			"<rssi_level>",
			"The RSSI difference (in dB) between the current AP and a new AP to allow roaming."
			);
	public static final String WROAM_DSC = LINES(
			"Enable or disable Wi-Fi roaming.",
			"Wi-Fi roaming can be enabled after connecting to the AP with AT+WCONN command and disabled with AT+WROAM=0 command.",
			"All APs that are scanned and connected for Wi-Fi roaming have the same SSID and security settings.",
			"",
			"The following two conditions must be simultaneously satisfied in order to induce roaming:",
			"  1. RSSI[Current AP] <= rssi_threshold",
			"  2. RSSI[New AP] - RSSI[Current AP] >= rssi_level",
			"",
			"If multiple candidates for the new AP are available upon scanning, the one with the highest RSSI among the scanned APs will be selected.",
			"",
			"When moving to a new AP during the roaming process, the following event notifications will sequentially appear:",
			"  1. +WEVENT:\"DISCONNECT\"",
			"  2. +WEVENT:\"CONNNECT_SUCCESS\"",
			"  3. +WEVENT:\"ROAMING\",\"<ssid>\",\"<bssid>\"",
			"",
			"Moving to a new AP may disconnect any existing socket connections."
			);
	public static final String WROAM_EXM = LINES(
			">" + WSCAN_CMD,
			"<+WSCAN:\"02:00:eb:3a:a3:b4\",922.5,-43,\"[WPA2-PSK-CCMP][ESS]\",\"wifi_roaming\"",
			"<+WSCAN:\"02:00:eb:ee:9a:87\",918.5,-35,\"[WPA2-PSK-CCMP][ESS]\",\"wifi_roaming\"",
			"<+WSCAN:\"02:00:48:32:58:42\",920.5,-59,\"[WPA2-PSK-CCMP][ESS]\",\"wifi_roaming\"",
			"<OK",
			"",
			">" + WCONN_CMD + "=\"wifi_roaming\",\"wpa2-psk\",\"12345678\"",
			"<OK",
			"",
			">" + WCONN_CMD + "?",
			"<+WCONN:\"wifi_roaming\",\"02:00:eb:ee:9a:87\",\"wpa2-psk\",\"12345678\",\"connected\"",
			"<OK",
			"",
			">" + WROAM_CMD + "=10000,-30,10",
			"<OK",
			"",
			">" + WROAM_CMD + "?",
			"<+WROAM:10000,-30,10",
			"<OK",
			"",
			"<+WEVENT:\"DISCONNECT\"",
			"<+WEVENT:\"CONNECT_SUCCESS\"",
			"<+WEVENT:\"ROAMING\",\"wifi_roaming\",\"02:00:48:32:58:42\"",
			"<+WEVENT:\"DISCONNECT\"",
			"<+WEVENT:\"CONNECT_SUCCESS\"",
			"<+WEVENT:\"ROAMING\",\"wifi_roaming\",\"02:00:eb:3a:a3:b4\"",
			"",
			">" + WROAM_CMD + "=0",
			"<OK"
			);
	/**
	 * Three buttons: the three-part SET, the fixed disable, and GET.
	 */
	public static final ATCommandControlPanel WROAM_CTR = new ATCommandControlPanel() {
		private static final long serialVersionUID = 1L;
		private ATCommandInnerPanel upperPanel;
		private JLabel scanDelayLabel, rssiThresholdLabel, rssiLevelLabel;
		private JTextField scanDelayField, rssiThresholdField, rssiLevelField;
		private ATCommandInnerPanel lowerPanel;
		private ATButtonPanel setButton, set0Button, getButton;
		@Override
		public void setPanels() {
			upperPanel = new ATCommandInnerPanel(new FlowLayout(FlowLayout.CENTER));
			scanDelayLabel = LBL("Scan delay (ms):");
			rssiThresholdLabel = LBL("RSSI threshold (dBm):");
			rssiLevelLabel = LBL("RSSI level (dB):");
			// The scan delay field is wider than the two RSSI fields, which hold short signed
			// values such as -30.
			scanDelayField = new JTextField(6);
			rssiThresholdField = new JTextField(4);
			rssiLevelField = new JTextField(4);
			
			lowerPanel = new ATCommandInnerPanel(new FlowLayout(FlowLayout.CENTER));
			// 10000, -30 and 10 give "AT+WROAM=10000,-30,10"; the fixed disable form has its own
			// button.
			setButton = new ATButtonPanel("SET", () -> String.format(WROAM_CMD + "=%s,%s,%s", scanDelayField.getText(), rssiThresholdField.getText(), rssiLevelField.getText()));
			// The label and the line agree: "SET (AT+WROAM=0)" sends "AT+WROAM=0".
			set0Button = new ATButtonPanel("SET (" + WROAM_CMD + "=0)", () -> WROAM_CMD + "=0");
			// Fixed query line "AT+WROAM?".
			getButton = new ATButtonPanel("GET", () -> WROAM_CMD + "?");
			
			GUIFuncs.useBoxLayout(this);
			GUIFuncs.add(this,
					GUIFuncs.add(upperPanel, scanDelayLabel, scanDelayField, rssiThresholdLabel, rssiThresholdField, rssiLevelLabel, rssiLevelField),
					GUIFuncs.add(lowerPanel, setButton, set0Button, getButton)
			);
		}
	};
	
	/* AT+WSOFTAP */
	/** Run as a SoftAP or veiw the current SoftAP configuration */
	public static final String WSOFTAP_CMD = "AT+WSOFTAP";
	/**
	 * The frequency is required and unquoted. Security and password nest as they do in AT+WCONN.
	 */
	public static final String WSOFTAP_REQ = LINES(
			"[SET]",
			WSOFTAP_CMD + "=<frequency>,\"<ssid>\"{,\"<security>\"{,\"<password>\"}}",
			"",
			"[GET]",
			WSOFTAP_CMD + "?"
			);
	public static final String WSOFTAP_RES = LINES(
			"[SET]",
			"OK",
			"",
			"[GET]",
			"+WSOFTAP=<frequency>,\"<ssid>\",\"<security>\",\"<password>\"[,\"dhcp\"]",
			"OK"
			);
	public static final String WSOFTAP_PRM = LINES(
			"<frequency>",
			"S1G channel frequency (in MHz)",
			"",
			"<ssid>",
			"The SSID of the AP.",
			"",
			"<security>",
			"Security options (\"open\" [default], \"wpa2-psk\" (or \"psk\"))",
			"",
			"<password>",
			"*wpa2-psk only",
			"Password. (length: 8 ~ 63)",
			"",
			"<dhcp>",
			"Only included when the DHCP server is running."
			);
	public static final String WSOFTAP_DSC = LINES(
			"Run as a SoftAP or retrieve information about the current SoftAP settings.",
			"",
			"NOTE:",
			"  A hardware/software reset is required to exit the AP mode.",
			"  See the AT-command (" + ATZ_CMD + ")."
			);
	public static final String WSOFTAP_EXM = LINES(
			">" + WSOFTAP_CMD + "=918.5,\"halow_softap\",\"wpa2-psk\",\"12345678\"",
			"<OK",
			">" + WIPADDR_CMD + "=\"192.168.1.1\",\"255.255.255.0\",\"192.168.1.1\"",
			"<OK",
			">" + WDHCPS_CMD,
			"<+WDHCPS:\"192.168.1.1\",\"255.255.255.0\",\"192.168.1.1\"",
			"<OK",
			">" + WSOFTAP_CMD + "?",
			"<+WSOFTAP:918.5,\"halow_softap\",\"wpa2-psk\",\"12345678\",\"dhcp\"",
			"<OK"
			);
	/**
	 * Same shape as the WCONN panel, with a frequency field before the SSID.
	 */
	public static final ATCommandControlPanel WSOFTAP_CTR = new ATCommandControlPanel() {
		private static final long serialVersionUID = 1L;
		private ATCommandInnerPanel upperPanel;
		private JLabel frequencyLabel, ssidLabel, securityLabel, passwordLabel;
		private JTextField frequencyField, ssidField, passwordField;
		private JComboBox<String> securityComboBox;
		private ATCommandInnerPanel lowerPanel;
		private ATButtonPanel setButton, getButton;
		@Override
		public void setPanels() {
			upperPanel = new ATCommandInnerPanel(new FlowLayout(FlowLayout.CENTER));
			frequencyLabel = LBL("Frequency (MHz):");
			ssidLabel = LBL("SSID:");
			securityLabel = LBL("Security:");
			passwordLabel = LBL("Password:");
			frequencyField = new JTextField(6);
			ssidField = new JTextField(10);
			// The empty first entry leaves the optional security out.
			securityComboBox = new JComboBox<>(new String[] { "", "open", "wpa2-psk" });
			passwordField = new JTextField(10);
			
			lowerPanel = new ATCommandInnerPanel(new FlowLayout(FlowLayout.CENTER));
			// The optional parts nest as in WSOFTAP_REQ: a password is sent only after a security
			// value.
			setButton = new ATButtonPanel("SET", () -> {
				// With frequency 918.5 and SSID ap1, this gives "AT+WSOFTAP=918.5,\"ap1\"" before
				// any optional part. The frequency text goes in unquoted, exactly as typed.
				String line = String.format(WSOFTAP_CMD + "=%s,\"%s\"", frequencyField.getText(), ssidField.getText());
				// The empty first entry fails this test, so nothing after the SSID is sent.
				if (!SEL(securityComboBox).isEmpty()) {
					line += String.format(",\"%s\"", SEL(securityComboBox));
					// A password is added only when it is non-empty, for example ,"wpa2-psk","p".
					if (!passwordField.getText().isEmpty()) line += String.format(",\"%s\"", passwordField.getText());
				}
				return line;
			});
			getButton = new ATButtonPanel("GET", () -> WSOFTAP_CMD + "?");
			
			GUIFuncs.useBoxLayout(this);
			GUIFuncs.add(this,
					GUIFuncs.add(upperPanel, frequencyLabel, frequencyField, ssidLabel, ssidField, securityLabel, securityComboBox, passwordLabel, passwordField),
					GUIFuncs.add(lowerPanel, setButton, getButton)
			);
			
			// Only the security box is a trigger.
			addParameterChangeObserver(
					OBVS(setButton, getButton),
					CMPS(securityComboBox)
			);
		}
	};
	
	/* AT+WSTAINFO */
	/** retrieve station information */
	public static final String WSTAINFO_CMD = "AT+WSTAINFO";
	/**
	 * Here SET with an AID narrows the query to one station and GET lists all stations, so the SET
	 * form changes no setting.
	 */
	public static final String WSTAINFO_REQ = LINES(
			"[SET] (specific station)",
			WSTAINFO_CMD + "=<aid>",
			"",
			"[GET] (all stations)",
			WSTAINFO_CMD + "?"
			);
	public static final String WSTAINFO_RES = LINES(
			">+WSTAINFO=<aid>,\"<mac_address>\",<rssi>,<snr>,<mcs>",
			"<OK"
			);
	public static final String WSTAINFO_PRM = LINES(
			"<aid>",
			"The association ID (AID) of an associated station.",
			"",
			"<mac_address>",
			"The MAC address of an assoicated station.",
			"",
			"<rssi>",
			"The RSSI (in dBm) of an associated station.",
			"",
			"<snr>",
			"The SNR (in dB) of an associated station.",
			"",
			"<mcs>",
			"The MCS of an associated station."
			);
	public static final String WSTAINFO_DSC = LINES(
			"*This command is only available when the device is running in AP mode.",
			"Retrieve information about associated stations."
			);
	public static final String WSTAINFO_EXM = LINES(
			">" + WSOFTAP_CMD + "=918.5,\"halow_softap\",\"wpa2-psk\",\"12345678\"",
			"<OK",
			"",
			">" + WIPADDR_CMD + "=\"192.168.1.1\",\"255.255.255.0\",\"192.168.1.1\"",
			"<OK",
			"",
			">" + WDHCPS_CMD,
			"<+WDHCPS:\"192.168.1.1\",\"255.255.255.0\",\"192.168.1.1\"",
			"<OK",
			"",
			"[Wait for one or more stations to be associated...]",
			"",
			">" + WSTAINFO_CMD + "?",
			"<+WSTAINFO:1,\"8c:0f:fa:00:2b:a1\",-34,31,7",
			"<+WSTAINFO:2,\"8c:0f:fa:00:2b:a2\",-45,34,7",
			"<+WSTAINFO:3,\"8c:0f:fa:00:2b:a3\",-16,21,7",
			"<OK",
			"",
			">" + WSTAINFO_CMD + "=1",
			"<+WSTAINFO:1,\"8c:0f:fa:00:2b:a1\",-33,34,7",
			"<OK"
			);
	public static final ATCommandControlPanel WSTAINFO_CTR = new ATCommandControlPanel() {
		private static final long serialVersionUID = 1L;
		private ATCommandInnerPanel upperPanel;
		private JLabel aidLabel;
		private JTextField aidField;
		private ATCommandInnerPanel lowerPanel;
		private ATButtonPanel setButton, getButton;
		@Override
		public void setPanels() {
			upperPanel = new ATCommandInnerPanel(new FlowLayout(FlowLayout.CENTER));
			aidLabel = LBL("AID:");
			// A four-column AID field. AID 1 gives "AT+WSTAINFO=1".
			aidField = new JTextField(4);
			
			lowerPanel = new ATCommandInnerPanel(new FlowLayout(FlowLayout.CENTER));
			// SET asks about the one station given; GET asks about all of them.
			setButton = new ATButtonPanel("SET", () -> String.format(WSTAINFO_CMD + "=%s", aidField.getText()));
			// Lists every associated station: "AT+WSTAINFO?".
			getButton = new ATButtonPanel("GET", () -> WSTAINFO_CMD + "?");
			
			GUIFuncs.useBoxLayout(this);
			GUIFuncs.add(this,
					GUIFuncs.add(upperPanel, aidLabel, aidField),
					GUIFuncs.add(lowerPanel, setButton, getButton)
			);
		}
	};
	
	/* AT+WFOTA */
	/** configure or run a FOTA operation */
	public static final String WFOTA_CMD = "AT+WFOTA";
	/**
	 * Three forms: SET configures, GET reads the settings back, and the bare command runs an
	 * update at once.
	 */
	public static final String WFOTA_REQ = LINES(
			"[SET]",
			WFOTA_CMD + "=<check_time>{,\"<server_url>\"{,\"<bin_name>\",<bin_crc32>}}",
			"",
			"[GET]",
			WFOTA_CMD + "?",
			"",
			"[RUN]",
			WFOTA_CMD
			);
	public static final String WFOTA_RES = LINES(
			"[SET]",
			"OK",
			"",
			"[GET]",
			"+WFOTA:<check_time>,\"<server_url>\",\"<bin_name>\",<bin_crc32>",
			"OK",
			"",
			"[RUN]",
			"OK"
			);
	/**
	 * Check time has three meanings: a positive value enables periodic updates, 0 allows manual
	 * runs only, and -1 disables the operation.
	 */
	public static final String WFOTA_PRM = LINES(
			"<check_time>",
			"Period (in seconds) for automatically checking and updating firmware via FOTA.",
			"",
			"If set to a positive value, the FOTA operation will be enabled.",
			"If set to 0, the automatic periodic check/update procedure will stop, but a manual FOTA operation will still be enabled via RUN command.",
			"If set to -1, the FOTA operation will be disabled. ",
			"",
			"<server_url>",
			"HTTP or HTTPS server URL.",
			"",
			"<bin_name>",
			"Firmware binary file name with the file extension (.bin).",
			"",
			"<bin_crc32>",
			"The 32-bit CRC value in the form of a hexadecimal prefixed with 0x to detect data corruption of the downloaded firmware."
			);
	public static final String WFOTA_DSC = LINES(
			"[TODO]"
			);
	public static final String WFOTA_EXM = LINES(
			"[TODO]"
			);
	/**
	 * The only panel with SET, GET and RUN buttons.
	 */
	public static final ATCommandControlPanel WFOTA_CTR = new ATCommandControlPanel() {
		private static final long serialVersionUID = 1L;
		private ATCommandInnerPanel upperPanel;
		private JLabel checkTimeLabel, serverURLLabel, binNameLabel, binCRC32Label;
		private JTextField checkTimeField, serverURLField, binNameField, binCRC32Field;
		private ATCommandInnerPanel lowerPanel;
		private ATButtonPanel setButton, getButton, runButton;
		@Override
		public void setPanels() {
			upperPanel = new ATCommandInnerPanel(new FlowLayout(FlowLayout.CENTER));
			checkTimeLabel = LBL("Check time (s):");
			serverURLLabel = LBL("Server URL:");
			binNameLabel = LBL("Bin name:");
			binCRC32Label = LBL("Bin CRC32:");
			checkTimeField = new JTextField(4);
			serverURLField = new JTextField(12);
			binNameField = new JTextField(8);
			binCRC32Field = new JTextField(8);
			
			lowerPanel = new ATCommandInnerPanel(new FlowLayout(FlowLayout.CENTER));
			// The optional parts nest as in WFOTA_REQ: the binary's name and CRC are sent only
			// after a server URL, and each part is left out while its first field is empty.
			setButton = new ATButtonPanel("SET", () -> {
				// The check time is always sent, unquoted, so 0 gives "AT+WFOTA=0".
				String line = String.format(WFOTA_CMD + "=%s", checkTimeField.getText());
				if (!serverURLField.getText().isEmpty()) {
					line += String.format(",\"%s\"", serverURLField.getText());
					// The binary name is quoted and the CRC is not, as in WFOTA_REQ. A name of
					// fw.bin adds ,"fw.bin", and then the CRC field's text.
					if (!binNameField.getText().isEmpty()) line += String.format(",\"%s\",%s", binNameField.getText(), binCRC32Field.getText());
				}
				return line;
			});
			getButton = new ATButtonPanel("GET", () -> WFOTA_CMD + "?");
			// RUN sends the command with nothing appended, "AT+WFOTA".
			runButton = new ATButtonPanel("RUN", () -> WFOTA_CMD);
			
			GUIFuncs.useBoxLayout(this);
			GUIFuncs.add(this,
					GUIFuncs.add(upperPanel, checkTimeLabel, checkTimeField, serverURLLabel, serverURLField, binNameLabel, binNameField, binCRC32Label, binCRC32Field),
					GUIFuncs.add(lowerPanel, setButton, getButton, runButton)
			);
		}
	};
	
	/* commands */
	public static final ATCommand AT = CMD(AT_CMD, AT_REQ, AT_RES, AT_PRM, AT_DSC, AT_EXM, AT_CTR);
	/**
	 * The command objects from AT onward are built after every constant and panel they use. Java
	 * rejects a simple-name forward reference in a static initialiser, so these lines must stay
	 * below the fields they name.
	 */
	public static final ATCommand ATE = CMD(ATE_CMD, ATE_REQ, ATE_RES, ATE_PRM, ATE_DSC, ATE_EXM, ATE_CTR);
	public static final ATCommand ATZ = CMD(ATZ_CMD, ATZ_REQ, ATZ_RES, ATZ_PRM, ATZ_DSC, ATZ_EXM, ATZ_CTR);
	public static final ATCommand VER = CMD(VER_CMD, VER_REQ, VER_RES, VER_PRM, VER_DSC, VER_EXM, VER_CTR);
	public static final ATCommand UART = CMD(UART_CMD, UART_REQ, UART_RES, UART_PRM, UART_DSC, UART_EXM, UART_CTR);
	public static final ATCommand GPIOCONF = CMD(GPIOCONF_CMD, GPIOCONF_REQ, GPIOCONF_RES, GPIOCONF_PRM, GPIOCONF_DSC, GPIOCONF_EXM, GPIOCONF_CTR);
	public static final ATCommand GPIOVAL = CMD(GPIOVAL_CMD, GPIOVAL_REQ, GPIOVAL_RES, GPIOVAL_PRM, GPIOVAL_DSC, GPIOVAL_EXM, GPIOVAL_CTR);
	public static final ATCommand ADC = CMD(ADC_CMD, ADC_REQ, ADC_RES, ADC_PRM, ADC_DSC, ADC_EXM, ADC_CTR);
	public static final ATCommand WMACADDR = CMD(WMACADDR_CMD, WMACADDR_REQ, WMACADDR_RES, WMACADDR_PRM, WMACADDR_DSC, WMACADDR_EXM, WMACADDR_CTR);
	public static final ATCommand WCOUNTRY = CMD(WCOUNTRY_CMD, WCOUNTRY_REQ, WCOUNTRY_RES, WCOUNTRY_PRM, WCOUNTRY_DSC, WCOUNTRY_EXM, WCOUNTRY_CTR);
	public static final ATCommand WTXPOWER = CMD(WTXPOWER_CMD, WTXPOWER_REQ, WTXPOWER_RES, WTXPOWER_PRM, WTXPOWER_DSC, WTXPOWER_EXM, WTXPOWER_CTR);
	public static final ATCommand WRXSIG = CMD(WRXSIG_CMD, WRXSIG_REQ, WRXSIG_RES, WRXSIG_PRM, WRXSIG_DSC, WRXSIG_EXM, WRXSIG_CTR);
	public static final ATCommand WRATECTRL = CMD(WRATECTRL_CMD, WRATECTRL_REQ, WRATECTRL_RES, WRATECTRL_PRM, WRATECTRL_DSC, WRATECTRL_EXM, WRATECTRL_CTR);
	public static final ATCommand WTSF = CMD(WTSF_CMD, WTSF_REQ, WTSF_RES, WTSF_PRM, WTSF_DSC, WTSF_EXM, WTSF_CTR);
	public static final ATCommand WDHCP = CMD(WDHCP_CMD, WDHCP_REQ, WDHCP_RES, WDHCP_PRM, WDHCP_DSC, WDHCP_EXM, WDHCP_CTR);
	public static final ATCommand WDHCPS = CMD(WDHCPS_CMD, WDHCPS_REQ, WDHCPS_RES, WDHCPS_PRM, WDHCPS_DSC, WDHCPS_EXM, WDHCPS_CTR);
	public static final ATCommand WIPADDR = CMD(WIPADDR_CMD, WIPADDR_REQ, WIPADDR_RES, WIPADDR_PRM, WIPADDR_DSC, WIPADDR_EXM, WIPADDR_CTR);
	public static final ATCommand WSCAN = CMD(WSCAN_CMD, WSCAN_REQ, WSCAN_RES, WSCAN_PRM, WSCAN_DSC, WSCAN_EXM, WSCAN_CTR);
	public static final ATCommand WCONN = CMD(WCONN_CMD, WCONN_REQ, WCONN_RES, WCONN_PRM, WCONN_DSC, WCONN_EXM, WCONN_CTR);
	public static final ATCommand WDISCONN = CMD(WDISCONN_CMD, WDISCONN_REQ, WDISCONN_RES, WDISCONN_PRM, WDISCONN_DSC, WDISCONN_EXM, WDISCONN_CTR);
	public static final ATCommand WPING = CMD(WPING_CMD, WPING_REQ, WPING_RES, WPING_PRM, WPING_DSC, WPING_EXM, WPING_CTR);
	public static final ATCommand WROAM = CMD(WROAM_CMD, WROAM_REQ, WROAM_RES, WROAM_PRM, WROAM_DSC, WROAM_EXM, WROAM_CTR);
	public static final ATCommand WSOFTAP = CMD(WSOFTAP_CMD, WSOFTAP_REQ, WSOFTAP_RES, WSOFTAP_PRM, WSOFTAP_DSC, WSOFTAP_EXM, WSOFTAP_CTR);
	public static final ATCommand WSTAINFO = CMD(WSTAINFO_CMD, WSTAINFO_REQ, WSTAINFO_RES, WSTAINFO_PRM, WSTAINFO_DSC, WSTAINFO_EXM, WSTAINFO_CTR);
	/**
	 * The array below lists the twenty-five commands in this same order, and that is the order
	 * seen by any code that iterates it. A new command needs its constants, its panel, a line in
	 * this table and an entry in that array.
	 */
	public static final ATCommand WFOTA = CMD(WFOTA_CMD, WFOTA_REQ, WFOTA_RES, WFOTA_PRM, WFOTA_DSC, WFOTA_EXM, WFOTA_CTR);
	
	/* list */
	public static final ATCommand[] INCLUDED_AT_COMMANDS = new ATCommand[] {
			AT, ATE, ATZ, VER, UART, GPIOCONF, GPIOVAL, ADC, WMACADDR, WCOUNTRY, WTXPOWER, WRXSIG, WRATECTRL, WTSF, WDHCP, WDHCPS, WIPADDR, WSCAN, WCONN, WDISCONN, WPING, WROAM, WSOFTAP, WSTAINFO, WFOTA
	};
	
}
