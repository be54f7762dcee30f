/*
 * Displays one ATCommand as a stack of titled sections (description, request format, response
 * format, parameters, examples), each a read-only wrapped text area inside a vertical scroll pane,
 * all within a box-layout panel whose border title is the command name. setCommand rewrites every
 * section, hides the parameters section when the command has none, and swaps in the command's own
 * control panel if it has one.
 */
package RaldaTo.ATCommands;

import _Library.GUI.GUIFuncs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

public class ATCommandPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private static Font BORDER_FONT=new Font("ARIAL", Font.BOLD, 20);
	private static Color BORDER_TITLE_COLOR=Color.WHITE;
	
	private JPanel centerPanel=GUIFuncs.createBoxLayoutPanel();
	private TitledBorder titleBorder=BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "N/A", TitledBorder.LEFT, TitledBorder.ABOVE_TOP, BORDER_FONT, BORDER_TITLE_COLOR);
	
	private JPanel requestFormatPanel=new ATCommandInnerPanel(new BorderLayout(), "REQUEST FORMAT");
	private JPanel responseFormatPanel=new ATCommandInnerPanel(new BorderLayout(), "RESPONSE FORMAT");
	private JPanel parametersPanel=new ATCommandInnerPanel(new BorderLayout(), "PARAMETERS");
	private JPanel descriptionPanel=new ATCommandInnerPanel(new BorderLayout(), "DESCRIPTION");
	private JPanel examplesPanel=new ATCommandInnerPanel(new BorderLayout(), "EXAMPLES");
	
	private static final Font TEXT_AREA_FONT=new Font("COURIER NEW", Font.PLAIN, 16);
	
	/**
	 * Read-only, monospaced and word-wrapped so the text fits the width instead of scrolling
	 * sideways.
	 */
	private static JTextArea createTextArea() {
		JTextArea textArea=new JTextArea();
		
		textArea.setFont(TEXT_AREA_FONT);
		textArea.setBackground(Color.BLACK);
		textArea.setForeground(Color.WHITE);
		
		textArea.setEditable(false);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		
		return textArea;
	}
	
	private static JScrollPane createInnerScrollPane(Component component) {
		// The horizontal scroll bar is disabled so the text area's line wrapping takes effect at
		// the viewport width.
		return new JScrollPane(component, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	}
	
	private JTextArea requestFormatTextArea=createTextArea();
	private JTextArea responseFormatTextArea=createTextArea();
	private JTextArea parametersTextArea=createTextArea();
	private JTextArea descriptionTextArea=createTextArea();
	private JTextArea examplesTextArea=createTextArea();
	
	/**
	 * Holds the control panel currently added to centerPanel so that the next setCommand can
	 * remove it.
	 */
	private ATCommandControlPanel controlPanel;
	
    public ATCommandPanel() {
    	this.setLayout(new BorderLayout());
    	
    	centerPanel.setBorder(titleBorder);
    	
    	GUIFuncs.add(centerPanel, GUIFuncs.add(descriptionPanel, createInnerScrollPane(descriptionTextArea)),
    			GUIFuncs.add(requestFormatPanel, createInnerScrollPane(requestFormatTextArea)),
    			GUIFuncs.add(responseFormatPanel, createInnerScrollPane(responseFormatTextArea)),
    			GUIFuncs.add(parametersPanel, createInnerScrollPane(parametersTextArea)),
    			GUIFuncs.add(examplesPanel, createInnerScrollPane(examplesTextArea)));
    	
    	add(centerPanel, BorderLayout.CENTER);
    	
    	this.setBackground(Color.DARK_GRAY);
    	centerPanel.setBackground(Color.DARK_GRAY);
    }
    
    public void setCommand(ATCommand atcmd) {
    	// Changing the title on the existing border does not trigger a redraw by itself; the
    	// repaint at the end of this method shows it.
    	titleBorder.setTitle(atcmd.command);
    	requestFormatTextArea.setText(atcmd.requestFormat+"\n");
    	responseFormatTextArea.setText(atcmd.responseFormat+"\n");
    	parametersTextArea.setText(atcmd.parameters+"\n");
    	descriptionTextArea.setText(atcmd.description+"\n");
    	examplesTextArea.setText(atcmd.examples+"\n");
    	// Moving each caret to position 0 makes every scroll pane show the start of its text
    	// instead of wherever the caret landed after setText.
    	requestFormatTextArea.setCaretPosition(0);
    	responseFormatTextArea.setCaretPosition(0);
    	parametersTextArea.setCaretPosition(0);
    	descriptionTextArea.setCaretPosition(0);
    	examplesTextArea.setCaretPosition(0);
    	// The parameters section is hidden when the command's parameters field is null and shown
    	// again for the next command that has parameters.
    	parametersPanel.setVisible(atcmd.parameters!=null);
    	
    	// The previous command's control panel is removed first, so at most one control panel is
    	// ever present in centerPanel.
    	if(controlPanel!=null) {
    		centerPanel.remove(controlPanel);
    		controlPanel=null;
    	}
    	
    	// The control panel instance belongs to the ATCommand, so reselecting a command re-adds
    	// the same component rather than a new one.
    	if(atcmd.controlPanel!=null) {
    		controlPanel=atcmd.controlPanel;
    		centerPanel.add(controlPanel);
    	}
    	
    	// Children were added or removed above, so revalidate re-runs layout before repaint draws
    	// the result.
    	revalidate();
    	repaint();
    }
}
