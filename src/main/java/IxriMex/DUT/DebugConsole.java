/*
 * Shows log text in a read-only text area inside a scroll pane; Serial fills it with each
 * character it sends or receives. clear and append queue their work onto the Swing event thread
 * with invokeLater, so any thread can log, and the updates run in the order they were posted.
 */
package IxriMex.DUT;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class DebugConsole extends JPanel {
	
	private static final long serialVersionUID = 1L;
	JTextArea console = new JTextArea();
	
	public DebugConsole(String name, Color foregroundColor, Color backgroundColor) {
		setPreferredSize(new Dimension(100, 200));
		setLayout(new BorderLayout());
		add(new JScrollPane(console));
		
		console.setBorder(BorderFactory.createEtchedBorder());
		console.setBackground(Color.BLACK);
		console.setForeground(Color.GREEN);
		console.setEditable(false);
		
		console.setForeground(foregroundColor);
		console.setBackground(backgroundColor);
	}
	
	public void clear() {
		SwingUtilities.invokeLater(() -> {
			console.setText("");
		});
	}
	
	public void append(String message) {
		SwingUtilities.invokeLater(() -> {
			console.append(message);
			// Moving the caret to the end keeps the newest text in view.
			console.setCaretPosition(console.getDocument().getLength());
		});
	}
	
	public void appendLine(String message) {
		append(message + '\n');
	}
}
