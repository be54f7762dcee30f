/*
 * Stacks components added with add(Component) top to bottom in an inner vertical BoxLayout panel.
 */
package ZalviLia.Main;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class CascadingPanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	
	private JPanel containerPanel = new JPanel();
	
	public CascadingPanel()
	{
		this.containerPanel.setLayout(new BoxLayout(this.containerPanel, BoxLayout.Y_AXIS));
		
		// The two-argument add is not overridden, so the inner panel goes on this panel itself.
		this.add(this.containerPanel, BorderLayout.NORTH);
	}
	
	@Override
	public Component add(Component component)
	{
		return this.containerPanel.add(component);
	}
}
