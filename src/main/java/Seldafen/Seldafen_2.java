/*
 * Builds a Swing serial terminal window: the user picks a port, connects from the Connection menu,
 * and types lines into the bottom field, which are sent with the chosen CR, LF or CR+LF
 * terminator. A background thread polls the Serial object every millisecond and reads each
 * available byte, while the observer callbacks registered on connect append bytes read or written
 * to the console, with non-printable bytes shown as hex. The isConnected and serialPortName fields
 * together remember a connection across auto-disconnects, so losing window focus can close the
 * port and regaining focus reopens the same one.
 */
package Seldafen;

import _Library.GUI.GUIFuncs;
import _Library.GUI._General.Serial.SerialPortPanel;
import _Library.General.ResourceManager;
import _Library.General.Versioned;
import _Library.Serial._General.Serial;
import _Library.Serial._General.SerialReadObserver;
import _Library.Serial._General.SerialWriteObserver;
import _Library.Util.UtilString;

import __GeneralConfiguration.GeneralConfiguration;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Acts as the main window and as its own read and write observer, so this same instance is
 * registered with the Serial object on each successful connect and deregistered on each
 * disconnect.
 */
public class Seldafen_2 extends JFrame implements Versioned, SerialReadObserver, SerialWriteObserver {

	private static final long serialVersionUID = 1L;
	/**
	 * The Versioned methods supply the name and numbers that GeneralConfiguration.getProgramTitle
	 * turns into the title prefix, with the numbers taken from Version.
	 */
	@Override
    public String getProgramTitle() {
        return "SELDAFEN";
    }

    @Override
    public int getMajorVersion() {
        return Version.MAJOR;
    }

    @Override
    public int getMinorVersion() {
        return Version.MINOR;
    }

    @Override
    public int getPatchVersion() {
        return Version.PATCH;
    }

    /**
     * Pairs a menu label with the terminator string actually sent; toString returns the label, so
     * the combo box displays "CR" rather than the control characters themselves.
     */
    private static class LineTerminator {
        private String identifier;
        private String value;
        private LineTerminator(String identifier, String value) {
            this.identifier = identifier; this.value = value;
        }
        public String getValue() {
            return this.value;
        }
        public String toString() {
            return this.identifier;
        }
    }

    /**
     * The first item added, CR, becomes the initial selection, so a fresh window sends lines
     * ending in "\r" until the user picks another terminator.
     */
    private static JComboBox<LineTerminator> createLineTerminatorComboBox() {
        JComboBox<LineTerminator> comboBox = new JComboBox<LineTerminator>();
        comboBox.addItem(new LineTerminator("CR", "\r"));
        comboBox.addItem(new LineTerminator("LF", "\n"));
        comboBox.addItem(new LineTerminator("CR+LF", "\r\n"));
        return comboBox;
    }

    private JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

    private SerialPortPanel serialPortPanel = new SerialPortPanel();

    private JMenu connectionMenu = new JMenu("Connection");
    private JMenuItem connectMenuItem = new JMenuItem("Connect");
    private JMenuItem disconnectMenuItem = new JMenuItem("Disconnect");

    private JMenuBar menuBar = new JMenuBar();
    private JMenu optionMenu = new JMenu("Option");
    private JCheckBoxMenuItem alwaysOnTopCheckBoxMenuItem = new JCheckBoxMenuItem("Always on Top");
    private JCheckBoxMenuItem autoDisconnectCheckBoxMenuItem = new JCheckBoxMenuItem("Auto-Disconnect");
    private JCheckBoxMenuItem autoScrollCheckBoxMenuItem = new JCheckBoxMenuItem("Auto-Scroll");
    private JCheckBoxMenuItem clearOutputOnConnectCheckBoxMenuItem = new JCheckBoxMenuItem("Clear Output on Connect");
    private JCheckBoxMenuItem sendEnterOnConnectCheckBoxMenuItem = new JCheckBoxMenuItem("Send Enter on Connect");
    private JCheckBoxMenuItem clearInputOnEnterCheckBoxMenuItem = new JCheckBoxMenuItem("Clear Input on Enter");
    private JCheckBoxMenuItem silenceOutputCheckBoxMenuItem = new JCheckBoxMenuItem("Silence Output");

    private JTextArea console = new JTextArea();

    private JTextField inputField = new JTextField();

    private JPanel copyPastePopUpPanel = new JPanel(new BorderLayout());
    private JScrollPane copyPastePopUpScrollPane = new JScrollPane(copyPastePopUpPanel);
    private JTextArea copyPastePopUpTextArea = new JTextArea();

    private JLabel charDelayLabel = new JLabel("CDMS");
    private JLabel lineDelayLabel = new JLabel("LDMS");
    /**
     * Three-column fields for the per-character and per-line delays; they start with the Serial
     * defaults and are parsed into the Serial object on each connect.
     */
    private JTextField charDelayField = new JTextField(3);
    private JTextField lineDelayField = new JTextField(3);
    private JLabel lineTerminatorLabel = new JLabel("Terminator:");
    private JComboBox<LineTerminator> txLineTerminatorComboBox = createLineTerminatorComboBox();

    private JMenu actionMenu = new JMenu("Action");
    private JMenuItem clearConsoleMenuItem = new JMenuItem("Clear Console");
    private JMenuItem copyToClipboardMenuItem = new JMenuItem("Copy to Clipboard");

    private Serial serial = new Serial();
    /**
     * Port saved by a user connect and reused by auto-reconnect; null means there is no port to
     * return to.
     */
    private String serialPortName = null;
    /**
     * True from a successful connect until a clean disconnect, so it stays true through an
     * auto-disconnect and tells the focus listener to reconnect.
     */
    private boolean isConnected;

    /**
     * Components must be in the frame before their properties and listeners are set; resetControl
     * then disables input until a port is open, and the read thread starts last.
     */
    public Seldafen_2() {
        super();
        GUIFuncs.setIcon(this, ResourceManager.retrieve("terminal.png"));
        setTitleWithDescription("DISCONNECTED");
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setSize(800, 800);
        setLocationRelativeTo(null);
        addComponents();
        setComponentProperties();
        addUI();
        resetControl();
        startReadThread();
    }

    private void setTitleWithDescription(String description) {
        setTitle(GeneralConfiguration.getProgramTitle(this) + " - " + description);
    }

    /**
     * An interrupt is printed and swallowed, so the read loop carries on polling.
     */
    private static void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Runs for the life of the process; while connected it calls readBlocking once per byte that
     * bytesAvailable reported, so a report of 5 gives 5 calls, then sleeps 1 ms whether connected
     * or not. EXIT_ON_CLOSE ends it along with the JVM.
     */
    private void startReadThread() {
    	new Thread(() -> {
    		while (true) {
    			int bytesAvailable;
    			if (serial.isConnected()) {
	    			if ((bytesAvailable = serial.bytesAvailable()) > 0) {
	    				for (int i = 0; i < bytesAvailable; i++) {
	    					serial.readBlocking();
	    				}
	    			}
    			}
    			sleep(1);
    		}
    	}).start();
    }

    
    private void addComponents() {
        GUIFuncs.add(menuBar,
            GUIFuncs.add(connectionMenu, connectMenuItem, disconnectMenuItem, txLineTerminatorComboBox),
            GUIFuncs.add(optionMenu, alwaysOnTopCheckBoxMenuItem, autoDisconnectCheckBoxMenuItem, autoScrollCheckBoxMenuItem, silenceOutputCheckBoxMenuItem, sendEnterOnConnectCheckBoxMenuItem, clearOutputOnConnectCheckBoxMenuItem, clearInputOnEnterCheckBoxMenuItem),
            GUIFuncs.add(actionMenu, clearConsoleMenuItem, copyToClipboardMenuItem)
        );
        setJMenuBar(menuBar);
        copyPastePopUpPanel.add(copyPastePopUpTextArea);
        add(GUIFuncs.add(topPanel, serialPortPanel, charDelayLabel, charDelayField, lineDelayLabel, lineDelayField, lineTerminatorLabel, txLineTerminatorComboBox), BorderLayout.NORTH);
        add(new JScrollPane(console), BorderLayout.CENTER);
        add(inputField, BorderLayout.SOUTH);
    }

    /**
     * A bold monospaced font keeps columns of terminal output aligned.
     */
    private static Font CONSOLE_FONT = new Font("COURIER NEW", Font.BOLD, 12);

    /**
     * Most options start on and Silence Output starts off; the delay fields show the Serial
     * object's current delays.
     */
    private void setComponentProperties() {
        charDelayField.setText(Integer.toString(serial.getCharDelay()));
        lineDelayField.setText(Integer.toString(serial.getLineDelay()));
        alwaysOnTopCheckBoxMenuItem.setSelected(true);
        // setSelected does not fire the action listener that normally calls setAlwaysOnTop, so the
        // initial state is applied here by hand.
        setAlwaysOnTop(alwaysOnTopCheckBoxMenuItem.isSelected());
        autoDisconnectCheckBoxMenuItem.setSelected(true);
        autoScrollCheckBoxMenuItem.setSelected(true);
        sendEnterOnConnectCheckBoxMenuItem.setSelected(true);
        clearOutputOnConnectCheckBoxMenuItem.setSelected(true);
        clearInputOnEnterCheckBoxMenuItem.setSelected(true);
        console.setEditable(false);
        console.setFont(CONSOLE_FONT);
        console.setBackground(Color.BLACK);
        console.setForeground(Color.WHITE);
        inputField.setBackground(Color.WHITE);
        inputField.setForeground(Color.BLACK);
        disconnectMenuItem.setEnabled(false);
    }

    private void addUI() {
        addWindowFocusListener(new WindowFocusListener() {
            @Override
            public void windowGainedFocus(WindowEvent e) {
                // A disconnect from lost focus leaves isConnected true and keeps the port name, so
                // regaining focus reconnects to the same port. Focus back from this window's own
                // dialog finds the port still open.
                if (autoDisconnectCheckBoxMenuItem.isSelected() && isConnected && !serial.isConnected()) {
                    System.out.println("Auto-Connect");
                    connect(false);
                }
            }
            @Override
            public void windowLostFocus(WindowEvent e) {
                // Focus going to a dialog this window owns, such as the paste box, keeps the port.
                boolean ownDialog = e.getOppositeWindow() != null && e.getOppositeWindow().getOwner() == Seldafen_2.this;
                // getOppositeWindow is null when focus moves to another application, which counts
                // as leaving, so the port closes but the saved port name is kept.
                if (autoDisconnectCheckBoxMenuItem.isSelected() && isConnected && !ownDialog) {
                    System.out.println("Auto-Disonnect");
                    disconnect(false);
                }
            }
        });
        // Menu actions pass true: connect reads the port from the panel, and disconnect forgets
        // the saved port, unlike the focus handlers.
        connectMenuItem.addActionListener(e -> connect(true));
        disconnectMenuItem.addActionListener(e -> disconnect(true));
        // The trimmed text is captured before the field is cleared, so clearing cannot lose it; an
        // empty field still calls writeLine with an empty string and the terminator.
        inputField.addActionListener(e -> {
            String text = inputField.getText().trim();
            if (clearInputOnEnterCheckBoxMenuItem.isSelected()) {
                inputField.setText("");
            }
            try {
                serial.writeLine(text, getTXLineTerminator());
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        });
        // A right click opens the paste box and sends its text line by line, each with the
        // selected terminator; split drops trailing empty strings, so "a\nb\n" makes two writes, a
        // and b.
        inputField.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getButton() == MouseEvent.BUTTON3) {
                    String text = popUpCopyPasteBox();
                    if (text != null) {
                        for (String line : text.split("\n")) {
                            try {
                                serial.writeLine(line, getTXLineTerminator());
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
        alwaysOnTopCheckBoxMenuItem.addActionListener(e -> {
            setAlwaysOnTop(alwaysOnTopCheckBoxMenuItem.isSelected());
        });
        clearConsoleMenuItem.addActionListener(e -> console.setText(""));
        // Copies the whole console text, hex escapes included, to the system clipboard.
        copyToClipboardMenuItem.addActionListener(e -> {
            StringSelection textSelection = new StringSelection(console.getText());
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            clipboard.setContents(textSelection, null);
        });
    }

    /**
     * renew true takes the port from the panel's combo box, while false reuses serialPortName for
     * auto-reconnect. The delay fields are read only after the port opens.
     */
    private void connect(boolean renew) {
        if (renew) {
            serialPortName = GUIFuncs.getSelectedElement(serialPortPanel.getSerialPortComboBox());
        }
        if (serial.connect(serialPortName)) {
            int charDelay = serial.getCharDelay();
            try {
                // An unparsable entry such as "ab" falls back to the Serial object's current
                // delay, and the field is rewritten with that value so it shows what is in use.
                charDelay =  Integer.parseInt(charDelayField.getText());
            } catch (Exception e) {
                System.out.println("CHAR_DELAY number format wrong.");
            }
            charDelayField.setText(Integer.toString(charDelay));
            serial.setCharDelay(charDelay);
            int lineDelay = serial.getLineDelay();
            try {
                lineDelay =  Integer.parseInt(lineDelayField.getText());
            } catch (Exception e) {
                System.out.println("LINE_DELAY number format wrong.");
            }
            lineDelayField.setText(Integer.toString(lineDelay));
            serial.setLineDelay(lineDelay);
            isConnected = true;
            // Observers are registered only once the port is open, so nothing is appended to the
            // console before a connect succeeds.
            serial.registerSerialReadObserver(this);
            serial.registerSerialWriteObserver(this);
            if (clearOutputOnConnectCheckBoxMenuItem.isSelected()) {
                console.setText("");
            }
            if (sendEnterOnConnectCheckBoxMenuItem.isSelected()) {
                try {
                    // Sends just the terminator, "\r" with the default CR choice, to prompt the
                    // device.
                    serial.writeLine("", getTXLineTerminator());
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
            setTitleWithDescription("CONNECTED [" + serialPortName + "]");
            resetControl();
        } else {
            // A failed user connect forgets the port; a failed auto-reconnect runs a clean
            // disconnect, so isConnected turns false and regaining focus stops retrying.
            if (renew) {
                serialPortName = null;
            } else {
                disconnect(true);
            }
        }
    }

    /**
     * clean false closes the port but keeps serialPortName and isConnected, the state
     * windowGainedFocus checks before reconnecting; clean true forgets both.
     */
    private void disconnect(boolean clean) {
        serial.disconnect();
        serial.deregisterSerialReadObserver();
        serial.deregisterSerialWriteObserver();
        if (clean) {
            serialPortName = null;
            isConnected = false;
        }
        setTitleWithDescription("DISCONNECTED");
        resetControl();
    }

    /**
     * Shows the paste area in a 640x640 OK/Cancel dialog owned by this frame, which
     * windowLostFocus treats as its own dialog and so keeps the port open. The text area is never
     * cleared, so the last pasted text reappears next time.
     */
    private String popUpCopyPasteBox() {
        copyPastePopUpPanel.setPreferredSize(new Dimension(640, 640));
        copyPastePopUpPanel.add(copyPastePopUpTextArea);
        int option = JOptionPane.showConfirmDialog(
            Seldafen_2.this,
            copyPastePopUpScrollPane,
            "Copy-Paste",
            JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.PLAIN_MESSAGE,
            null
        );
        // Cancel and closing the dialog, which returns CLOSED_OPTION, both give null, and the
        // caller then sends nothing.
        if (option != JOptionPane.OK_OPTION) {
            return null;
        }
        return copyPastePopUpTextArea.getText();
    }

    private String getTXLineTerminator() {
        // Returns the raw string of the selected LineTerminator, such as "\r\n" for CR+LF.
        return GUIFuncs.getSelectedElement(txLineTerminatorComboBox).getValue();
    }

    /**
     * The local isConnected hides the field and reads the port's own state, so after an
     * auto-disconnect the controls show disconnected while the field stays true. Port selection
     * and delays are locked while open; the input field works only while open.
     */
    private void resetControl() {
        boolean isConnected = serial.isConnected();
        serialPortPanel.setEnabled(!isConnected);
        charDelayField.setEnabled(!isConnected);
        lineDelayField.setEnabled(!isConnected);
        connectMenuItem.setEnabled(!isConnected);
        disconnectMenuItem.setEnabled(isConnected);
        inputField.setEnabled(isConnected);
    }

    /**
     * Bytes accepted by UtilString.isPrintable are appended as characters, others as two hex
     * digits; masking with 0xff makes byte -1 print as [0xff] instead of a sign-extended value.
     */
    private void addToConsole(byte b) {
        char c = (char)b;
        if (UtilString.isPrintable(c)) {
            console.append(Character.toString(c));
        } else {
            console.append(String.format("[0x%02x]", b & 0xff));
        }
        if (autoScrollCheckBoxMenuItem.isSelected()) {
            // Moving the caret to the end makes the scroll pane follow new text.
            console.setCaretPosition(console.getText().length());
        }
    }

    private static byte B_CR = (byte) '\r';
    private static byte B_LF = (byte) '\n';

    /**
     * A CR from the device is shown as LF, so a CR+LF pair reaches addToConsole as two LF bytes.
     */
    @Override
    public void serialByteRead(byte b) {
        if (b == B_CR) {
            addToConsole(B_LF);
        } else {
            addToConsole(b);
        }
    }

    /**
     * Echoes sent bytes unless Silence Output is checked, with the same CR-to-LF mapping as
     * received bytes.
     */
    @Override
    public void serialByteWritten(byte b) {
        if (silenceOutputCheckBoxMenuItem.isSelected()) {
            return;
        }
        if (b == B_CR) {
            addToConsole(B_LF);
        } else {
            addToConsole(b);
        }
    }

    public static void main(String args[]) {
        // The window is built on the Swing event thread.
        SwingUtilities.invokeLater(() -> {
            new Seldafen_2().setVisible(true);
        });
    }

}
