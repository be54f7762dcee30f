package NORROTEC.Configurations;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * ConfigRowPanel represents a row panel in the Configurations panel
 */
public class ConfigRowPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	/** The title panel. */
	private JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
	/** The title label of row panel. */
	private JLabel titleLabel;
	/** The body panel. */
	JPanel bodyPanel = new JPanel();
	/**
	 * Constructs a row panel with the given title.
	 * @param title text shown in the title panel.
	 */
	public ConfigRowPanel(String title) {
		// Title stacks above body.
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		// Create inner layout
		titleLabel = new JLabel(title);
		titlePanel.add(titleLabel);
		titlePanel.setBackground(Color.BLACK);
		titleLabel.setForeground(Color.WHITE);
		bodyPanel.setBackground(Color.GRAY);
		bodyPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		add(titlePanel);
		add(bodyPanel);
	}
	/** Sets the body panel layout to a vertical BoxLayout. */
	public void useBoxBodyLayout() {
		// BoxLayout must be given bodyPanel itself as its target.
		bodyPanel.setLayout(new BoxLayout(bodyPanel, BoxLayout.Y_AXIS));
	}
	/**
	 * Adds component to the body panel.
	 * @param component to add.
	 */
	public void addToBody(Component component) {
		// Components go into the body, not into the row itself.
		bodyPanel.add(component);
	}
}
