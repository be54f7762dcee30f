/*
 * A panel that is currently empty and has no behavior of its own.
 */
package RaldaTo.Main;

import javax.swing.JPanel;

public class ATPerformanceTestMasterPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	
	public ATPerformanceTestMasterPanel() {
		
	}
	
}
