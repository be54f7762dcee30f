/*
 * Tests the serial terminal against a `Module`. It checks the state at start, then connects with a
 * char delay of 0 and a line delay of 5 taken from the CDMS and LDMS fields. Next it sends
 * commands, switches the line terminator, pastes several lines through the right-click dialog with
 * output silenced, and clears and copies the console. Finally it disconnects. The console, input
 * field, serial object and terminator combo are private fields, read by name through `Gui.get`.
 */
package Seldafen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import _Library.GUI._General.Serial.SerialPortComboBox;
import _Library.Serial._General.Serial;
import testutil.Gui;
import testutil.Module;

public class SeldafenTest {

	@AfterEach
	void closeWindows() {
		Gui.disposeAll();
	}

	private static JTextArea console(Seldafen_2 frame) {
		return (JTextArea) Gui.get(frame, "console");
	}

	private static void send(Seldafen_2 frame, String line) {
		JTextField input = (JTextField) Gui.get(frame, "inputField");
		// Setting the text and posting an action event acts like pressing Enter in the field. Both
		// steps run on the event thread.
		Gui.run(() -> { input.setText(line); input.postActionEvent(); });
	}

	@Test
	void aTerminalOnTheModulesPort() throws Exception {
		try (Module module = new Module("lmac")) {
			Seldafen_2.main(new String[0]);
			Seldafen_2 frame = Gui.window(Seldafen_2.class);
			assertTrue(frame.isAlwaysOnTop(), "Always on Top is ticked at start");
			assertTrue(Gui.menuItem(frame, "Auto-Disconnect").isSelected());
			// no input before a port is open
			assertFalse(((JTextField) Gui.get(frame, "inputField")).isEnabled());
			Gui.run(() -> {
				SerialPortComboBox ports = Gui.find(frame, SerialPortComboBox.class, b -> true);
				// The port list is refreshed before selecting, so the module's port is among the
				// items.
				ports.refresh();
				ports.setSelectedItem(module.port);
				Gui.field(frame, "CDMS").setText("0");
				Gui.field(frame, "LDMS").setText("5");
			});
			Gui.click(Gui.menuItem(frame, "Connect"));
			// The title ends with "CONNECTED [port]" once the port is open.
			Gui.waitFor("connected", () -> frame.getTitle().endsWith("CONNECTED [" + module.port + "]"));
			Serial serial = (Serial) Gui.get(frame, "serial");
			// The field values are carried into the serial object: "0" becomes a char delay of 0
			// and "5" a line delay of 5.
			assertEquals(0, serial.getCharDelay());
			assertEquals(5, serial.getLineDelay());
			JTextArea console = console(frame);
			Gui.waitFor("prompt after the Enter on connect", () -> console.getText().contains("$nrc>>"));

			send(frame, "help set country");
			Gui.waitFor("reply", () -> console.getText().contains("Usage: set country {US|EU|JP|KR}"));

			// LF alone does not end a command for the module; CR+LF does
			Gui.select(frame, Gui.onEdt(() -> ((javax.swing.JComboBox<?>) Gui.get(frame, "txLineTerminatorComboBox")).getItemAt(1)));
			Gui.run(() -> console.setText(""));
			send(frame, "show config");
			// A missing reply cannot be waited for, so the test sleeps 700 ms and then checks that
			// the reply did not come.
			Gui.sleep(700);
			assertFalse(console.getText().contains("Country"), console.getText());
			Gui.select(frame, Gui.onEdt(() -> ((javax.swing.JComboBox<?>) Gui.get(frame, "txLineTerminatorComboBox")).getItemAt(2)));
			// An empty line is sent with CR+LF before the command.
			send(frame, "");
			send(frame, "show config");
			Gui.waitFor("CR+LF reply", () -> console.getText().contains("Country : US"));

			// right-click paste sends each line, also while its dialog has the focus; Silence
			// Output hides the echo
			Gui.click(Gui.menuItem(frame, "Silence Output"));
			Gui.click(Gui.menuItem(frame, "Clear Console"));
			Gui.waitFor("cleared", () -> console.getText().isEmpty());
			JTextField input = (JTextField) Gui.get(frame, "inputField");
			// Posted with `invokeLater`, so the test thread does not wait for the click to be
			// handled and can go on to find the Copy-Paste dialog it opens.
			javax.swing.SwingUtilities.invokeLater(() -> input.dispatchEvent(
					new MouseEvent(input, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON3)));
			JDialog paste = Gui.dialog("Copy-Paste");
			Gui.run(() -> Gui.find(paste, JTextArea.class, a -> true).setText("test show_channel_table\nhelp set country"));
			Gui.click(Gui.button(paste, "OK"));
			// Both pasted lines must get their replies, so each line is sent on its own.
			Gui.waitFor("both replies", () -> console.getText().contains("9025 0 0 0 0 0 0 1 0 0") && console.getText().contains("Usage"));
			assertFalse(console.getText().contains("show_channel_table"), "echo hidden");

			Gui.click(Gui.menuItem(frame, "Copy to Clipboard"));
			Gui.waitFor("copied", () -> {
				try {
					// `getData` throws while the clipboard is busy or holds no text; returning
					// false lets the wait try again.
					return console.getText().equals(Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
				} catch (Exception e) {
					return false;
				}
			});

			Gui.click(Gui.menuItem(frame, "Disconnect"));
			Gui.waitFor("disconnected", () -> frame.getTitle().endsWith("DISCONNECTED"));
			// After disconnecting, the port box can be used again.
			assertTrue(Gui.find(frame, SerialPortComboBox.class, b -> true).isEnabled());
		}
	}
}
