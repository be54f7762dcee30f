/*
 * Builds the main window: the logo panel across the top and the main panel filling the rest.
 * GeneralConfiguration builds the title from the name and version this class reports through
 * Versioned, with the numbers taken from Version. main fills the image pool and then builds and
 * shows the frame on the Swing event thread, blocking until that is done.
 */
package DranoRo.Main;

import DranoRo.Panels.LogoPanel;
import DranoRo.Panels.MainPanel;

import _Library.General.Versioned;

import __GeneralConfiguration.GeneralConfiguration;

import java.awt.BorderLayout;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class DranoRo_2 extends JFrame implements Versioned
{
	private static final long serialVersionUID = 1L;

	private LogoPanel logoPanel=new LogoPanel();
	private MainPanel mainPanel=new MainPanel(this);

	public static final boolean FAST_UPLOAD = true;

	public static final boolean AUTO_START = false;

	public DranoRo_2()
	{
		setTitle(GeneralConfiguration.getProgramTitle(this,null));
		setIconImage(ImagePool.get("ICON"));

		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setLayout(new BorderLayout());
		add(logoPanel, BorderLayout.NORTH);
		add(mainPanel, BorderLayout.CENTER);
		pack();
		setSize(getWidth()+0,getHeight()+0);
		setLocationRelativeTo(null);
	}

	@Override
	public String getProgramTitle()
	{
		return "Firmware Flash Tool (TEST VERSION)";
	}

	@Override
	public int getMajorVersion()
	{
		return Version.MAJOR;
	}

	@Override
	public int getMinorVersion()
	{
		return Version.MINOR;
	}

	@Override
	public int getPatchVersion()
	{
		return Version.PATCH;
	}

	public static void main(String[] args) throws InterruptedException, InvocationTargetException
	{
		SwingUtilities.invokeAndWait(new Runnable()
		{
			@Override
			public void run()
			{
				// Must run before the frame is built, because the constructor reads ICON from the
				// pool.
				ImagePool.load();
				
				DranoRo_2 tool=new DranoRo_2();
				tool.setVisible(true);
			}
		});
	}
}
