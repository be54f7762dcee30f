/*
 * Main window of the program. The frame builds one MainPanel, centres it in a BorderLayout, sizes
 * itself to fit and exits the JVM when closed. It passes itself to
 * GeneralConfiguration.getProgramTitle to build the window title, and reports its title and
 * version numbers through Versioned.
 */
package BrireNix.Main;

import BrireNix.Panels.MainPanel;

import _Library.GUI.GUIFuncs;
import _Library.General.ResourceManager;
import _Library.General.Versioned;

import __GeneralConfiguration.GeneralConfiguration;

import java.awt.BorderLayout;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class BrireNix_2 extends JFrame implements Versioned {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Field initializers run before the constructor body, so the panel already exists when
	 * setupPanels adds it; it receives this frame before the frame is fully set up.
	 */
	private MainPanel mainPanel = new MainPanel(this);
	
	@Override public String getProgramTitle() { return "SysConfig Updator"; }
	/**
	 * The three version numbers come from the constants in Version.
	 */
	@Override public int getMajorVersion() { return Version.MAJOR; }
	@Override public int getMinorVersion() { return Version.MINOR; }
	@Override public int getPatchVersion() { return Version.PATCH; }
	
	public BrireNix_2() {
		
		setTitle(GeneralConfiguration.getProgramTitle(this));
		GUIFuncs.setIcon(this, ResourceManager.retrieve("nrc_chip_icon.png"));
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        
        setupPanels();
        
        // pack must follow setupPanels so the preferred size includes the panel, and centring must
        // follow pack so it uses the final size.
        pack();
        setLocationRelativeTo(null);
        
	}
	
	private void setupPanels() {
		setLayout(new BorderLayout());
		add(mainPanel, BorderLayout.CENTER);
	}
	
	public static void main(String[] args) throws InterruptedException, InvocationTargetException {
		// The frame is built and shown on the event dispatch thread; invokeAndWait blocks main
		// until that is done, which is why main declares its two checked exceptions.
		SwingUtilities.invokeAndWait(() -> {
			BrireNix_2 brireNix = new BrireNix_2();
			brireNix.setVisible(true);
		});
	}
	
}
