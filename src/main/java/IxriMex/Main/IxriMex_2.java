/*
 * Main window of a board data editor, with one DataGroupPanel tab per country code plus major and
 * minor version fields. The File menu either reads a BoardData file into the tabs, or validates
 * the inputs, builds a BoardData from the panels and writes it as raw bytes or as an Excel sheet.
 * The dataGroupPanels list, the tab pane and the takenCountryCodes set are kept in step: addTab
 * fills the list and set, updateTabbedPane rebuilds the tabs from the sorted list, and the remove
 * button and reset clear them together. Several windows can be open at once, and a static counter
 * ends the JVM when the last one closes.
 */
package IxriMex.Main;

import IxriMex.BoardData.BoardData;
import IxriMex.BoardData.DataGroup;
import IxriMex.BoardData.Export;
import IxriMex.Convenience.XString;
import IxriMex.Convenience.XSwing;
import IxriMex.Convenience.XSwing.XField;
import IxriMex.Convenience.XSwing.XLabel;
import IxriMex.Convenience.XSwing.XPanel;
import IxriMex.Info.ChannelInfo;
import IxriMex.Info.CountryCodeWithOption;
import IxriMex.Panels.DataGroupPanel;
import IxriMex.Panels.NumberType;

import _Library.GUI.GUIFuncs;
import _Library.General.ResourceManager;
import _Library.General.Versioned;

import __GeneralConfiguration.GeneralConfiguration;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import jxl.write.WriteException;

/**
 * Observer lets another object report completion through update; Iterable hands out the panels in
 * list order, which createBoardData relies on.
 */
public class IxriMex_2 extends JFrame implements Iterable<DataGroupPanel>, Observer, Versioned
{

	private static final long serialVersionUID = 1L;

	/**
	 * Modal, undecorated, always-on-top dialog built once by createWaitPopUp; update hides it
	 * again and re-enables this frame.
	 */
	private JDialog waitPopUp;
	

	@Override
	public String getProgramTitle()
	{
		return "Board Data Editor";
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
	
	private final JFileChooser fileChooser;
	private final JMenuBar menuBar;
	private final JMenu fileMenu, viewMenu;
	private final JMenuItem newMenuItem, openMenuItem, saveMenuItem, exportToExcelMenuItem;
	private final JCheckBoxMenuItem decMenuItem, hexMenuItem;
	private final XPanel headerPanel, versionPanel, addRemovePanel, mainPanel;
	private final XField majorField, minorField;
	private final Font addRemoveFont; 
	private final JButton addButton, removeButton;
	private final JTabbedPane tabbedPane;
	/**
	 * Sorted by updateTabbedPane, so its order matches the tab order and the order in which
	 * createBoardData adds groups.
	 */
	private final ArrayList<DataGroupPanel> dataGroupPanels;
	/**
	 * Codes that currently have a tab; addTab adds to it and the remove button takes the code out
	 * again, so the code can be chosen again.
	 */
	private final HashSet<String> takenCountryCodes;
	
	/**
	 * Number system that new panels start in; setViewMode changes it and pushes it to existing
	 * panels.
	 */
	private NumberType viewMode;
	
	private static final Dimension MINIMUM_SIZE = new Dimension(700, 700);
	
	/**
	 * Shared by all windows: incremented at the end of each constructor and decremented when a
	 * window is confirmed closed.
	 */
	private static int instanceCount = 0;
	
	private IxriMex_2()
	{
		fileChooser = new JFileChooser();
		menuBar = new JMenuBar();
		fileMenu = new JMenu("File");
		newMenuItem = new JMenuItem("New");
		openMenuItem = new JMenuItem("Load");
		saveMenuItem = new JMenuItem("Save As");
		exportToExcelMenuItem = new JMenuItem("Export to Excel");
		viewMenu = new JMenu("View");
		decMenuItem = new JCheckBoxMenuItem("DEC");
		hexMenuItem = new JCheckBoxMenuItem("HEX");
		headerPanel = new XPanel(new GridLayout(1, 2));
		versionPanel = new XPanel(new FlowLayout(FlowLayout.CENTER));
		majorField = new XField(3);
		minorField = new XField(3);
		addRemovePanel = new XPanel(new FlowLayout(FlowLayout.CENTER));
		mainPanel = new XPanel(new BorderLayout());
		addRemoveFont = new Font("COURIER NEW", Font.BOLD, 20);
		addButton = new JButton("+");
		removeButton = new JButton("-");
		tabbedPane = new JTabbedPane();
		dataGroupPanels = new ArrayList<>();
		takenCountryCodes = new HashSet<>();
		viewMode = NumberType.DEC;
	    
		// One chooser per window, so the folder last used carries over between Load, Save As and
		// Export.
		fileChooser.setCurrentDirectory(new File("."));
		
		createWaitPopUp();
		
		GUIFuncs.setIcon(this, ResourceManager.retrieve("nrc_chip_icon.png"));
		
		setTitle(GeneralConfiguration.getProgramTitle(this));
		setMinimumSize(MINIMUM_SIZE);
		setLocationRelativeTo(null);
		// The listener below does the closing, so the user can cancel it and the instance counter
		// stays correct.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent event)
			{
				String message;
				message = "Are you sure you want to close the program?";
				if (!XSwing.showWarningConfirmMessage(IxriMex_2.this, message)) return;
				
				instanceCount--;
				
				dispose();
				// Other open windows keep the program running; only the last confirmed close exits
				// the JVM.
				if (instanceCount == 0) System.exit(0);
			}
		});
		setLayout(new BorderLayout());
		
		setPanels();
		setMenu();
		
		reset();
		
		instanceCount++;
	}
	

	
	/**
	 * File > New also calls this, so New opens a further window instead of clearing the current
	 * one.
	 */
	public static void createNewInstance()
	{
		IxriMex_2 instance;
		instance = new IxriMex_2();
		instance.setVisible(true);
	}

	/**
	 * Clears tabs, list and taken codes together, so the add dialog offers every code again; the
	 * version fields go back to 1 and 4.
	 */
	private void reset()
	{
		int defaultMinorVersion;
		
		defaultMinorVersion = 4;
		majorField.setText("1");
		minorField.setText(Integer.toString(defaultMinorVersion));
		tabbedPane.removeAll();
		dataGroupPanels.clear();
		takenCountryCodes.clear();

		revalidate();
		repaint();
	}
	
	/**
	 * Remembers the selected tab, rebuilds all tabs from the list sorted by DataGroupPanel's own
	 * ordering, then reselects that panel so sorting does not move the user's view.
	 */
	private void updateTabbedPane()
	{
		Component component;
		component = tabbedPane.getSelectedComponent();
		tabbedPane.removeAll();
		
		Collections.sort(dataGroupPanels);
		
		for (DataGroupPanel panel : dataGroupPanels)
		{
			tabbedPane.add(panel.getCountryCode(), panel);
		}
		
		if (component != null) tabbedPane.setSelectedComponent(component);
	}
	
	/**
	 * Shows every matrix in the chosen number system; panels added later start in it too.
	 */
	private void setViewMode(NumberType viewMode)
	{
		this.viewMode = viewMode;
		decMenuItem.setSelected(viewMode == NumberType.DEC);
		hexMenuItem.setSelected(viewMode == NumberType.HEX);
		
		for (DataGroupPanel panel : dataGroupPanels)
		{
			panel.setViewMode(viewMode);
		}
	}
	
	/**
	 * Calendar.MONTH counts from zero, hence the +1; the year is padded to four digits and month
	 * and day to two.
	 */
	private static String getDefaultExportFileName()
	{
		Calendar calendar;
		calendar = Calendar.getInstance();
		return String.format("nrc7292_bdf_%04d_%02d_%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
	}
	
	private void setMenu()
	{
		// Starts checked to match the DEC view mode set in the constructor.
		decMenuItem.setSelected(true);
		
		XSwing.add(menuBar, XSwing.add(fileMenu, newMenuItem, openMenuItem, saveMenuItem), XSwing.add(viewMenu, decMenuItem, hexMenuItem));
		fileMenu.addSeparator();
		fileMenu.add(exportToExcelMenuItem);
		super.setJMenuBar(menuBar);
		
		newMenuItem.addActionListener((ActionEvent event) ->
		{
			createNewInstance();
		}); 
		
		// The two items are not grouped, so clicking a checked item unchecks it; setViewMode sets
		// both states again so exactly one stays checked.
		decMenuItem.addActionListener((ActionEvent event) ->
		{
			setViewMode(NumberType.DEC);
		});
		
		hexMenuItem.addActionListener((ActionEvent event) ->
		{
			setViewMode(NumberType.HEX);
		});
		
		openMenuItem.addActionListener((ActionEvent event) ->
		{
			if(fileChooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
			
			try
			{
				BoardData data;
				// The file is read before reset, so a failed read leaves the current tabs
				// untouched and only shows the exception message.
				data = BoardData.read(fileChooser.getSelectedFile());
				
				// reset first, so the loaded groups replace the current ones instead of being
				// merged with them.
				reset();
				set(data);
			}
			catch(Exception e)
			{
				XSwing.showErrorMessage(this, e.getMessage());
			}
		});
		
		saveMenuItem.addActionListener((ActionEvent event) ->
		{
			// Validation must come first: createBoardData parses the version fields with
			// Integer.parseInt and would throw on bad text.
			if (!checkInputFormat()) return;
			
			BoardData data;
			data = createBoardData();
			
			if(fileChooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) return;
			
			File file;
			file = fileChooser.getSelectedFile();
			if(file.exists())
			{
				String message;
				message = "The specified file already exists. Are you sure you want to overwrite the file?";
				if (!XSwing.showWarningConfirmMessage(this, message)) return;
			}
			
			try
			{
				// The old file is deleted because CREATE alone does not truncate, and a longer
				// previous file would keep trailing bytes.
				file.delete();
				Files.write(file.toPath(), data.toBytes(), StandardOpenOption.CREATE);
			}
			catch(IOException e)
			{
				XSwing.showErrorMessage(this, e.getMessage());
			}
		});
		
		exportToExcelMenuItem.addActionListener((ActionEvent event) ->
		{
			if (!checkInputFormat()) return;
			
			BoardData data;
			data = createBoardData();
			
			String fileName;
			fileName = getDefaultExportFileName();
			// Proposes a dated .xls name in the chooser's current folder.
			fileChooser.setSelectedFile(new File(fileName + ".xls"));
			if (fileChooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) return;
			
			File file;
			file = fileChooser.getSelectedFile();
			if(file.exists())
			{
				String message;
				message = "The specified file already exists. Are you sure you want to overwrite the file?";
				if (!XSwing.showWarningConfirmMessage(this, message)) return;
			}
			
			try
			{
				Export.toExcel(data, fileChooser.getSelectedFile());
			}
			catch (WriteException | IOException e)
			{
				e.printStackTrace();
				XSwing.showErrorMessage(this, e.getMessage());
			}
		});
		
	}
	
	private void createWaitPopUp()
	{
		waitPopUp = new JDialog();
		
		XPanel panel;
		panel = new XPanel(new FlowLayout(FlowLayout.CENTER));
		panel.setBackground(Color.DARK_GRAY);
		panel.setForeground(Color.ORANGE);
		panel.setBorder(BorderFactory.createEtchedBorder());
		
		XLabel label;
		label = new XLabel("PLESE WAIT...");
		label.setFont(new Font("ARIAL", Font.BOLD, 30));
		
		waitPopUp.setModal(true);
		waitPopUp.setUndecorated(true);
		waitPopUp.setAlwaysOnTop(true);
		waitPopUp.setLocationRelativeTo(null);
		panel.add(label);
		waitPopUp.add(panel);
		waitPopUp.pack();
	}
	
	/**
	 * Only registers the code and appends the panel in the current view mode; callers must call
	 * updateTabbedPane afterwards to show it.
	 */
	private DataGroupPanel addTab(String countryCode, String option)
	{
		takenCountryCodes.add(countryCode);
		
		DataGroupPanel panel;
		panel = new DataGroupPanel(countryCode, option, viewMode);
		
		dataGroupPanels.add(panel);
		
		return panel;
	}
	
	private void setPanels()
	{
		XSwing.setTitledBorder(addRemovePanel, "Add/Remove Board Data Matrix");
		addButton.setFocusable(false);
		addButton.setBackground(Color.GREEN.darker());
		addButton.setFont(addRemoveFont);
		removeButton.setFocusable(false);
		removeButton.setBackground(Color.RED.darker());
		removeButton.setFont(addRemoveFont);
		
		XSwing.setTitledBorder(versionPanel, "Version");
		majorField.setHorizontalAlignment(JTextField.CENTER);
		minorField.setHorizontalAlignment(JTextField.CENTER);
		
		XSwing.setTitledBorder(tabbedPane, "Board Data Matrix");

		super.add(mainPanel, BorderLayout.CENTER);
		mainPanel.add(
			XSwing.add(headerPanel,
				XSwing.add(addRemovePanel, addButton, new XLabel("    "), removeButton),
				XSwing.add(versionPanel, new XLabel("MAJOR:"), majorField, new XLabel("    "), new XLabel("MINOR:"), minorField)
			),
			BorderLayout.NORTH
		);


		mainPanel.add(tabbedPane, BorderLayout.CENTER);
 
		addButton.addActionListener((ActionEvent event) ->
		{
			JPanel panel;
			JComboBox<CountryCodeWithOption> box;
			panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
			box = new JComboBox<>();
			panel.add(box);
			
			box.addItem(new CountryCodeWithOption("US"));
			box.addItem(new CountryCodeWithOption("JP"));
			box.addItem(new CountryCodeWithOption("K1"));
			box.addItem(new CountryCodeWithOption("TW"));
			box.addItem(new CountryCodeWithOption("EU"));
			box.addItem(new CountryCodeWithOption("CN"));
			box.addItem(new CountryCodeWithOption("NZ"));
			box.addItem(new CountryCodeWithOption("AU"));

			// The four false values count to 0, so K2 is added here before the taken codes are
			// filtered out.
			if(countTrues(false, false, false, false) == 0) box.addItem(new CountryCodeWithOption("K2"));
			// Codes that already have a tab are left out, so no country is added twice.
			for (int i = box.getItemCount() - 1; i >= 0; --i)
				if (takenCountryCodes.contains(box.getItemAt(i).getCountryCode())) box.removeItemAt(i);

			int result;
			// Shows the combo box inside a plain OK/Cancel dialog; cancelling or closing adds
			// nothing.
			result = JOptionPane.showConfirmDialog(this, panel, "Select Country", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null);
			if (result != JOptionPane.OK_OPTION) return;
			
			CountryCodeWithOption selected;
			selected = XSwing.getSelectedElement(box);
			addTab(selected.getCountryCode(), selected.getOption());
			updateTabbedPane();
		});
		
		removeButton.addActionListener((ActionEvent event) ->
		{
			Component selected;
			selected = tabbedPane.getSelectedComponent();
			if (selected == null) return;
			
			String message;
			message = "Are you sure you want to remove the selected data?";
			if (!XSwing.showWarningConfirmMessage(this, message)) return;
			
			// Tabs only hold panels from dataGroupPanels, so indexOf finds the same panel and the
			// list, tabs and taken codes stay in step.
			tabbedPane.remove(selected);
			
			int index;
			index = dataGroupPanels.indexOf(selected);
			DataGroupPanel panel;
			panel = dataGroupPanels.remove(index);

			takenCountryCodes.remove(panel.getCountryCode());
			
			revalidate();
			repaint();
		});
	}
	
	/**
	 * Checks in order: major, then minor version in 0 to 255, then at least one tab, then each
	 * panel's own check. It stops at the first failure.
	 */
	private boolean checkInputFormat()
	{
		if (!XString.isIntegerBetween(majorField.getText(), 0, 255))
		{
			XSwing.showErrorMessage(this, "MAJOR VERSION must be an integer between 0 and 255.");
			return false;
		}
		
		if (!XString.isIntegerBetween(minorField.getText(), 0, 255))
		{
			XSwing.showErrorMessage(this, "MINOR VERSION must be an integer between 0 and 255.");
			return false;
		}
		
		if (dataGroupPanels.isEmpty())
		{
			XSwing.showErrorMessage(this, "Table is empty.");
			return false;
		}
		
		for (DataGroupPanel panel : dataGroupPanels)
		{
			if (!panel.checkInputFormat()) return false;
		}
		
		return true;
	}
	
	/**
	 * Expects a freshly reset window; all groups are added before a single synchronizeMCS10Entries
	 * and a single tab rebuild.
	 */
	private void set(BoardData boardData)
	{
		DataGroupPanel panel;
		majorField.setText(Integer.toString(boardData.getMajorVersion()));
		minorField.setText(Integer.toString(boardData.getMinorVersion()));
		
		for(DataGroup dataGroup : boardData)
		{
			panel = addTab(dataGroup.getCountryCode(), dataGroup.getOption());
			panel.set(dataGroup);
		}

		synchronizeMCS10Entries();
		updateTabbedPane();
	}
	
	/**
	 * Precondition: checkInputFormat has passed, otherwise parseInt throws NumberFormatException.
	 */
	private int getMajorBDFVersion()
	{
		return Integer.parseInt(majorField.getText());
	}
	
	private int getMinorBDFVersion()
	{
		return Integer.parseInt(minorField.getText());
	}
	
	/**
	 * Groups are added in list order, which follows the tab order once updateTabbedPane has sorted
	 * the list.
	 */
	public BoardData createBoardData()
	{
		BoardData boardData;
		boardData = new BoardData(getMajorBDFVersion(), getMinorBDFVersion());

		for(DataGroupPanel dataGroup : this) boardData.addDataGroup(dataGroup.createDataGroup());
		
		return boardData;
	}
	
	private void synchronizeMCS10Entries()
	{
		for(DataGroupPanel panel : this) panel.synchronizeMCS10Entries();
	}

	@Override
	public Iterator<DataGroupPanel> iterator()
	{
		return dataGroupPanels.iterator();
	}
	
	/**
	 * May be called from any thread, so the UI changes go through invokeLater; a non-null argument
	 * is shown as an error text.
	 */
	@Override
	public void update(Observable observable, Object argument)
	{
		SwingUtilities.invokeLater(() -> 
		{
			setEnabled(true);
			waitPopUp.setVisible(false);

			if (argument != null) XSwing.showErrorMessage(this, argument.toString());
		});		
	}
	
	/**
	 * Counts the true arguments; for example, true, false, true gives 2.
	 */
	private static int countTrues(boolean... booleans)
	{
		int count;
		count = 0;
		
		for(boolean b : booleans) if (b) count++;
		
		return count;
	}
	
	public static void main(String[] args) throws InvocationTargetException, InterruptedException
	{
		// Only checked when assertions are enabled; here the count is 0.
		assert countTrues(false, false, false, false) <= 1;
		
		// Runs on the Swing event thread and blocks until ChannelInfo is initialised and the first
		// window is visible.
		SwingUtilities.invokeAndWait(() ->
		{
			ChannelInfo.initialize();
			createNewInstance();
		});
	}

}
