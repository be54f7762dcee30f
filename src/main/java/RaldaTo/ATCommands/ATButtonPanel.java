/*
 * Shows a clickable button over a label that displays a command string fetched on demand from the
 * supplied GetCommandInterface. The label is filled once during construction and again whenever
 * resetCommandDescription is called, while each button click re-fetches the command and prints it
 * to standard output.
 */
package RaldaTo.ATCommands;

import _Library.GUI.GUIFuncs;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ATButtonPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private final GetCommandInterface get;
	
	private JPanel upperPanel=new JPanel(new FlowLayout(FlowLayout.CENTER));
	private JButton button;
	
	private JPanel lowerPanel=new JPanel(new FlowLayout(FlowLayout.CENTER));
	private JLabel label;
	
	public ATButtonPanel(String text, GetCommandInterface get) {
		this.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		this.setLayout(new GridLayout(2, 1));
		
		button=new JButton(text);
		label=new JLabel("<None>");
		
		GUIFuncs.add(this, GUIFuncs.add(upperPanel, button), GUIFuncs.add(lowerPanel, label));
		
		// The get field must be assigned before resetCommandDescription runs below, because that
		// method calls getCommand, which reads get.
		this.get=get;
		
		GUIFuncs.setBackground(Color.DARK_GRAY, upperPanel, lowerPanel);
		
		GUIFuncs.setForeground(Color.WHITE, label);
		
		button.setBackground(Color.WHITE);
		button.setForeground(Color.BLACK);
		
		label.setForeground(Color.WHITE);
		
		resetCommandDescription();
		
		button.addActionListener((e)->{
			System.out.println(getCommand());
		});
	}
	
	public void resetCommandDescription() {
		label.setText(getCommand());
		repaint();
	}
	
	/**
	 * Delegates on every call, so the result follows whatever the supplied source returns at that
	 * moment rather than a stored copy.
	 */
	public String getCommand() {
		return get.getCommand();
	}
}
