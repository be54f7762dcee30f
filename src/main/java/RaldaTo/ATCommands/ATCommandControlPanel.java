/*
 * Base for control panels with an "AT COMMAND TEST" title, calling the subclass's setPanels during
 * construction.
 */
package RaldaTo.ATCommands;

import _Library.GUI.GUIFuncs;

public abstract class ATCommandControlPanel extends ATCommandInnerPanel {
	private static final long serialVersionUID = 1L;

	public ATCommandControlPanel() {
		super(null, "AT COMMAND TEST");
		
		GUIFuncs.useBoxLayout(this);
		
		// Runs inside the superclass constructor, so subclass field initializers have not yet run
		// when setPanels executes.
		setPanels();
	}
	
	abstract public void setPanels();
}
