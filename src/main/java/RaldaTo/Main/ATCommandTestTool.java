/*
 * Builds the main window: a horizontal split pane with the AT command browser on the left and the
 * serial I/O monitor on the right, titled through GeneralConfiguration using the version numbers
 * from Version. The window is sized to 90% of the screen and maximized, and a background thread
 * moves the split divider to 70% after a fixed delay. main constructs and shows the frame on the
 * Swing event thread.
 */
package RaldaTo.Main;

import RaldaTo.ATCommands.ATCommandSetMasterPanel;
import RaldaTo.SerialIOMonitor.SerialIOMonitorMasterPanel;

import _Library.General.Versioned;

import __GeneralConfiguration.GeneralConfiguration;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class ATCommandTestTool extends JFrame implements Versioned {
	private static final long serialVersionUID = 1L;

	@Override
	public String getProgramTitle() {
		return "AT-CMD Test Tool";
	}

	@Override
	public int getMajorVersion() {
		return Version.MAJOR;
	}

	@Override
	public int getMinorVersion() {
		return Version.MINOR;
	}

	@Override
	public int getPatchVersion() {
		return Version.PATCH;
	}
	
	private JSplitPane splitPane=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
	
	@SuppressWarnings("unused")
	private JTabbedPane tabbedPane=new JTabbedPane();
	
	private ATCommandSetMasterPanel atCommandSetMasterPanel=new ATCommandSetMasterPanel();
	private ATPerformanceTestMasterPanel atPerformanceTestMasterPanel=new ATPerformanceTestMasterPanel();
	private SerialIOMonitorMasterPanel serialIOMonitorMasterPanel=new SerialIOMonitorMasterPanel();
	
	public ATCommandTestTool() {
		setTitle(GeneralConfiguration.getProgramTitle(this));
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Starts maximized; the 90% size set below becomes the size used when the window is
		// restored.
		setExtendedState(MAXIMIZED_BOTH);
		
		// A temporary ownerless Window is used only to read the bounds of the default screen, for
		// example 1920x1080 giving a 1728x972 frame.
		Dimension fullScreenResolution = new Window(null).getGraphicsConfiguration().getBounds().getSize();
		setSize((int) (0.90*fullScreenResolution.width), (int) (0.90*fullScreenResolution.height));
		setLocationRelativeTo(null);
		
		setPanels();
		
		// A proportional divider location only takes effect once the split pane has a real size,
		// so it is applied after a delay rather than here.
		fireSplitDividerResetWithDelay(2000);
	}
	
	private void fireSplitDividerResetWithDelay(int millis) {
		// Sleeping on a separate thread keeps the event thread free; the divider change itself is
		// posted back to the event thread.
		new Thread(()->{
			try {
				Thread.sleep(millis);
			} catch (InterruptedException e) {
				// If the sleep is interrupted, the trace is printed and the divider is still set,
				// only earlier.
				e.printStackTrace();
			}
			
			SwingUtilities.invokeLater(()->{
				splitPane.setDividerLocation(0.7);
			});
				
		}).start();
	}
	
    private void setPanels() {
    	setLayout(new BorderLayout());
    	
    	splitPane.setBackground(Color.DARK_GRAY);
    	splitPane.setLeftComponent(atCommandSetMasterPanel);
    	splitPane.setRightComponent(serialIOMonitorMasterPanel);
    	
    	add(splitPane);
    }
    
    public static void main(String[] args) throws InvocationTargetException, InterruptedException {
    	// invokeAndWait builds and shows the frame on the event thread and returns only after that
    	// has finished.
    	SwingUtilities.invokeAndWait(()->{
    		ATCommandTestTool main=new ATCommandTestTool();
    		main.setVisible(true);
    	});
    }
}
