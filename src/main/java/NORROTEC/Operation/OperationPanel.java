/*
 * Holds START and ABORT buttons that call startOperationAsync and abortOperation on the main
 * window. resetControls reads connection and operating state from the shared NRC object; nothing
 * in this panel refreshes the buttons by itself, so it has to be called after either state
 * changes.
 */
package NORROTEC.Operation;

import NORROTEC.Main.NORROTEC_2;

import _Library.GUI.GUIFuncs;
import _Library.Serial.NRC.NRC;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

public class OperationPanel extends JPanel{
	private static final long serialVersionUID = 1L;
	
	private NORROTEC_2 main;
	private JButton startButton = new JButton("START");
	private JButton abortButton = new JButton("ABORT");
	
	private final NRC nrc;
	
	
	public OperationPanel(NORROTEC_2 main, NRC nrc){
		this.main = main;
		this.nrc = nrc;
		
		setBorder(BorderFactory.createTitledBorder("OPERATION"));
		setLayout(new GridLayout(1, 2));
		setupButtonActions();
		
		add(startButton);
		add(abortButton);
	}
	private void setupButtonActions(){
		startButton.addActionListener((ActionEvent ev)->{main.startOperationAsync();});
		abortButton.addActionListener((ActionEvent ev)->{main.abortOperation();});
	}


	public void resetControls(){
		// Disconnected leaves everything disabled; connected enables exactly one button, START
		// while idle and ABORT while operating.
		boolean isConnected = nrc.isConnected();
		GUIFuncs.setEnabledRecursively(this, isConnected);
		if(!isConnected) return;
		
		boolean isOperating = nrc.isOperating();
		startButton.setEnabled(!isOperating);
		abortButton.setEnabled(isOperating);
	}
	
}
