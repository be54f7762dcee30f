/*
 * Joins the command list, placed on the west, with the detail panel in the center, relaying each
 * list selection to the detail panel's setCommand.
 */
package RaldaTo.ATCommands;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class ATCommandSetMasterPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	
	/**
	 * This field is created first and receives this panel before atCommandPanel is assigned.
	 */
	private ATCommandListPanel atCommandListPanel=new ATCommandListPanel(this);
	private ATCommandPanel atCommandPanel=new ATCommandPanel();
	
    public ATCommandSetMasterPanel() {
    	setPanels();
    }
    
    private void setPanels() {
    	setLayout(new BorderLayout());
    	
    	add(atCommandListPanel, BorderLayout.WEST);
    	add(atCommandPanel, BorderLayout.CENTER);
    }
    
    public void notifyListSelection(ATCommand command) {
    	atCommandPanel.setCommand(command);
    }
}
