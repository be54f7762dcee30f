/*
 * Builds the main window: the status bar on top, the station table and the survey map side by
 * side, the data table below them, and the operation buttons at the bottom. New or Load must put a
 * map in place before the Network and Analysis menus, Save and row removal are enabled. While
 * streaming, a background thread fetches station data every 500 ms and hands the parsed lists to
 * the event thread. After each successful fetch, recordMeasurement may copy every station into the
 * data table, stamped with the last sync time. The streaming flag and the measurement flag are
 * read and written through synchronized accessors, because both that thread and the event thread
 * use them.
 */
package BrivaNor.Main;

import BrivaNor.Data.DataPoint;
import BrivaNor.Data.PixelCoordinate;
import BrivaNor.Data.Station;
import BrivaNor.Data.StationData;
import BrivaNor.Data.TableData;
import BrivaNor.Data.XferData;
import BrivaNor.Heatmap.HeatmapFrame;
import BrivaNor.MenuPanel.FileLoadPanel;
import BrivaNor.MenuPanel.FileNewPanel;
import BrivaNor.MenuPanel.ServerConfigPanel;

import _Library.GUI.GUIFuncs;
import _Library.GUI._General.CustomTable.CustomTableEvent;
import _Library.GUI._General.CustomTable.CustomTableModelObserver;
import _Library.General.Versioned;
import _Library.Util.UtilImage;
import _Library.Util.UtilThread;

import __GeneralConfiguration.GeneralConfiguration;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.awt.BorderLayout;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

public class Main extends JFrame implements Versioned, CustomTableModelObserver<DataPoint> {

	private static final long serialVersionUID = 1L;

	private JFileChooser fileChooser = new JFileChooser();
	
	private JMenuBar menuBar = new JMenuBar();
	
	private JMenu fileMenu = new JMenu("File");
	private JMenuItem newMenuItem = new JMenuItem("New");
	private JMenuItem loadMenuItem = new JMenuItem("Load");
	private JMenuItem saveMenuItem = new JMenuItem("Save");
	
	/**
	 * Set once a map image is in place. It gates the network and analysis menus, Save and row
	 * removal.
	 */
	private boolean mapLoaded = false;
	
	private static String START_STREAMING = "Start Streaming";
	private static String STOP_STREAMING = "Stop Streaming";
	
	private JMenu networkMenu = new JMenu("Network");
	private JMenuItem serverConfigMenuItem = new JMenuItem("Configure Server");
	private JMenuItem streamingMenuItem = new JMenuItem(START_STREAMING);
	
	private static JMenu analysisMenu = new JMenu("Analysis");
	private JMenuItem generateHeatmapMenuItem = new JMenuItem("Generete Heatmap");
	
	/**
	 * Timeout passed to each fetch, and the sleep between polls.
	 */
	private static int STREAMING_TIMEOUT_MS = 1000;
	private static int STREAMING_PERIOD_MS = 500;
	
	private boolean streaming = false;
	
	private Thread streamingThread; 
	
	private FileNewPanel fileNewPanel = new FileNewPanel();
	private FileLoadPanel fileLoadPanel = new FileLoadPanel();
	private ServerConfigPanel serverConfigPanel = new ServerConfigPanel();
		
	private StationData stationData = new StationData();
	private TableData tableData = new TableData();
	
	private OperationPanel operationPanel = new OperationPanel(this);

	private JSplitPane horizontalSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
	private JSplitPane verticalSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
	
	private StationTablePanel stationTablePanel = new StationTablePanel(this, stationData.getStationTable());
	private SiteSurveyPanel siteSurveyPanel = new SiteSurveyPanel(this, 
			stationData.getStationTableModel(), 
			tableData.getTableModel(), 
			tableData.getTable());
	private DataTablePanel dataTablePanel = new DataTablePanel(this, tableData.getTableModel(), tableData.getTable());
	
	private StatusBarPanel statusBarPanel = new StatusBarPanel();
	
	/**
	 * Written by the streaming thread after each successful fetch. It is copied into every point
	 * that recordMeasurement records.
	 */
	private long lastSyncTime;
	
	/**
	 * True only while the most recent fetch succeeded. Recording is ignored otherwise.
	 */
	private boolean measurementEnabled = false;
			
	public Main() {

		setTitle(GeneralConfiguration.getProgramTitle(this));
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setSize(1200, 800);
		
		// Any change to the data table triggers tableModelChanged, which repaints the map so its
		// markers follow the table.
		tableData.getTableModel().addCustomTableModelObserver(this);
		
		fileChooser.setCurrentDirectory(new File("."));		

		createMenuBar();
		setupPanels();

		// Called before any map is loaded, so the network and analysis menus, Save and the buttons
		// start disabled.
		resetControl();

		// Puts the divider two thirds of the way down the frame. At the 800-pixel height set
		// above, that is 533 pixels.
		verticalSplitPane.setDividerLocation(2 * getHeight() / 3);
		
		setLocationRelativeTo(null);
	}
	
	@Override
	public String getProgramTitle() {
		return "Example Corp Site Survey Tool";
	}

	@Override
	public int getMajorVersion() {
		return 2;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public int getPatchVersion() {
		return 0;
	}
	
	/**
	 * Also refreshes the controls, which resets the status bar to DISCONNECTED. A caller that
	 * wants another status must set it after this call.
	 */
	public synchronized void setMeasurementEnabled(boolean value) {
		measurementEnabled = value;
		resetControl();
	}
	
	public synchronized boolean isMeasurementEnabled() {
		return measurementEnabled;
	}
	
	private void setupPanels() {
		
		setLayout(new BorderLayout());
				
		add(statusBarPanel, BorderLayout.NORTH);
	
		horizontalSplitPane.setLeftComponent(stationTablePanel);
		horizontalSplitPane.setRightComponent(siteSurveyPanel);
		
		verticalSplitPane.setLeftComponent(horizontalSplitPane);
		verticalSplitPane.setRightComponent(dataTablePanel);
		
		add(verticalSplitPane, BorderLayout.CENTER);
		add(operationPanel, BorderLayout.SOUTH);
	}
	
	private void displayErrorMessage(String message) {
		GUIFuncs.popUpErrorDialog(this, "Error", message);
	}
	
	private void createMenuBar() {
		
		GUIFuncs.add(menuBar, 
				
				GUIFuncs.add(fileMenu, 
						newMenuItem,
						loadMenuItem, 
						saveMenuItem),
				
				GUIFuncs.add(networkMenu, 
						serverConfigMenuItem,
						streamingMenuItem), 
				
				GUIFuncs.add(analysisMenu, 
						generateHeatmapMenuItem));	
		
		setJMenuBar(menuBar);
			
		newMenuItem.addActionListener(event -> {
			// Cancelling leaves the current map and data untouched.
			if (!GUIFuncs.showOKCancelDialog(this, "Creating a new data set", fileNewPanel)) {
				return;
			}
			
			try {
				BufferedImage image = fileNewPanel.getSelectedImage();
				if (image == null) {
					throw new IOException("Not a valid image file.");
				}
				siteSurveyPanel.setMapImage(image);
				// A new map starts with an empty data table.
				tableData.getTableModel().clear();
				
				mapLoaded = true;				
				resetControl();				
			} catch (IOException e) {
				e.printStackTrace();
				displayErrorMessage(e.getMessage());
			}
		});
		
		loadMenuItem.addActionListener(event -> {
			if (!GUIFuncs.showOKCancelDialog(this, "Loading a data set", fileLoadPanel)) {
				return;
			}
			
			try {
				BufferedImage image = fileLoadPanel.getSelectedImage();
				if (image == null) {
					throw new IOException("Not a valid image file.");
				}
				// The data set is read first, so if that throws, the map and table stay as they were.
				List<DataPoint> dataPoints = DataPoint.loadDataPoints(fileLoadPanel.getSelectedDataSetFile());				
				siteSurveyPanel.setMapImage(image);
				// Clears before adding, so loaded points replace rather than append.
				tableData.getTableModel().clear();
				
				tableData.getTableModel().addItems(dataPoints);
				
				mapLoaded = true;				
				resetControl();				
			} catch (IOException e) {
				e.printStackTrace();
				displayErrorMessage(e.getMessage());
			}	
		});
		
		saveMenuItem.addActionListener(event -> {
			fileChooser.setDialogTitle("Saving the data set");
			if (fileChooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
				return;
			}
			
			Path path = fileChooser.getSelectedFile().toPath();
			
			// Uses the platform default charset. Files.write creates the file or truncates an
			// existing one.
			byte[] data = tableData.getTableModel().asCSV().getBytes();
			
			try {
				Files.write(path, data);
			} catch (IOException e) {
				e.printStackTrace();
				displayErrorMessage(e.getMessage());
			}
		});
		
		serverConfigMenuItem.addActionListener(event -> {
			JOptionPane.showMessageDialog(this, 
					serverConfigPanel, 
					"Server Configuration", 
					JOptionPane.PLAIN_MESSAGE,
					null);
		});
		
		streamingMenuItem.addActionListener(event -> {
			
			// The flag flips before the thread starts or stops. The loop's while check then sees
			// true for a new thread, and false so an old one ends after its current pass.
			setStreaming(!isStreaming());
			streamingMenuItem.setText(streaming ? STOP_STREAMING : START_STREAMING);
			
			if (isStreaming()) {
				
				String ip = serverConfigPanel.getIP();
				int port = serverConfigPanel.getPort();					
				startStreaming(ip, port);
			}
			else {
				// This runs on the event thread and blocks until the poller has finished its
				// current fetch and exited.
				stopStreaming();
			}
			
			// Runs after the flag change, so the Refresh and Record buttons follow the new
			// streaming state.
			resetControl();
		});
		
		generateHeatmapMenuItem.addActionListener(event -> {
			
			BufferedImage alphaMapImage = UtilImage.createAlphaCopy(siteSurveyPanel.getMapImage(), 128);
			
			// The frame receives a copy of the map made by createAlphaCopy and the current data
			// points as a list.
			HeatmapFrame heatmapFrame = new HeatmapFrame(this, alphaMapImage, tableData.asList());
			heatmapFrame.setVisible(true);
		});
		
	}
	
	/**
	 * "connected" means the streaming flag is on, not that a fetch succeeded. The status bar is
	 * always reset here.
	 */
	private void resetControl() {
		
		boolean connected = isStreaming();
		
		networkMenu.setEnabled(mapLoaded);
		analysisMenu.setEnabled(mapLoaded);
		saveMenuItem.setEnabled(mapLoaded);
		
		operationPanel.setControl(mapLoaded, connected);				
				
		statusBarPanel.setSyncTime(StatusBarPanel.DISCONNECTED);
	}
	
	private synchronized boolean isStreaming() {
		return streaming;
	}
	
	private synchronized void setStreaming(boolean value) {
		streaming = value;
	}
	
	/**
	 * getAsString and getAsLong throw if an element cannot be converted, which aborts the whole
	 * update.
	 */
	private static List<String> jsonArray2Strings(JsonArray array) {
		
		List<String> list = new ArrayList<String>();
		for (JsonElement element : array) {
			list.add(element.getAsString());
		}
		return list;
	}
	
	private static List<Long> jsonArray2Longs(JsonArray array) {
		
		List<Long> list = new ArrayList<Long>();
		for (JsonElement element : array) {
			list.add(element.getAsLong());
		}
		return list;
	}
	
	/**
	 * Parsing happens on the streaming thread. Only the station-table update and repaint are
	 * posted to the event thread, because Swing models and components must be changed there.
	 */
	private void handleXferData(XferData xferData) {
		
		int n = xferData.getSize();		
		List<String> ipArray = jsonArray2Strings(xferData.getIPArray());
		List<Long> bytesArray = jsonArray2Longs(xferData.getBytesArray());
		List<Long> averageCountsArray = jsonArray2Longs(xferData.getAverageCountsArray());
		List<Long> rssiArray = jsonArray2Longs(xferData.getRSSIArray());
		List<Long> snrArray = jsonArray2Longs(xferData.getSNRArray());
		
		SwingUtilities.invokeLater(() -> {		
			stationData.update(n, ipArray, bytesArray, averageCountsArray, rssiArray, snrArray);
			repaint();
		});
	}
		
	private void startStreaming(String ip, int port) {
				
		// A do-while, so at least one fetch runs. The monitoring duration is read on each pass, so
		// a new choice in the combo box applies to the next poll.
		streamingThread = new Thread(() -> {			
			do {
				int monitoringDuration = stationTablePanel.getMonitoringDuration();			
				XferData xferData = XferData.get(ip, port, STREAMING_TIMEOUT_MS, monitoringDuration);
				// A null result counts as a failed sync. It disables recording until a later fetch
				// succeeds.
				if (xferData == null) {
					SwingUtilities.invokeLater(() -> {
						setMeasurementEnabled(false);
						// Set after setMeasurementEnabled, which would otherwise overwrite this
						// with DISCONNECTED.
						statusBarPanel.setSyncTime(StatusBarPanel.SYNC_FAIL);
					});
				}
				else {
					
					lastSyncTime = System.currentTimeMillis();
					handleXferData(xferData);				
										
					// The same ordering as the failure branch: enable recording first, then show
					// the sync time.
					SwingUtilities.invokeLater(() -> {
						setMeasurementEnabled(true);
						statusBarPanel.setSyncTime(lastSyncTime);
					});
				}
			
				// An interrupt from stopStreaming only cuts the sleep short. The loop condition
				// decides whether to exit.
				try {
					Thread.sleep(STREAMING_PERIOD_MS);
				} catch (InterruptedException e) {
					System.out.println("[STREAMING INTERRUPTED]");
				}
			} while (isStreaming());
						
			System.out.println("[STREAMING STOPPED]");
		});
		
		streamingThread.start();
	}
	
	private void stopStreaming() {
		if (streamingThread == null) {
			return;
		}
		streamingThread.interrupt();	
		
		UtilThread.join(streamingThread);
		streamingThread = null;
	}
	
	public void removeSelectedRows() {
		dataTablePanel.removeSelectedRows();
	}
	
	/**
	 * Appends one data point per station, each with the station's current map fraction, IP and
	 * link values, plus lastSyncTime and an empty final field. Each addItem notifies the observer,
	 * which triggers a map repaint.
	 */
	public void recordMeasurement() {
		
		if (!isMeasurementEnabled()) {
			return;
		}
				
		for (Station station : stationData) {
			
			PixelCoordinate coordinate = station.getCoordinate();
			
			double x = coordinate.getX();
			double y = coordinate.getY();
			
			String ip = station.getIP();
			
			long bytes = station.getBytes();
			long averageCount = station.getAverageCount();
			long rssi = station.getRSSI();
			long snr = station.getSNR();
			
			// Eight times the byte count, divided by 1000 with truncation. For example, 125000
			// bytes gives 1000 and 100 bytes gives 0.
			long kbps = 8 * bytes / 1000;
			
			DataPoint dataPoint = new DataPoint(lastSyncTime, ip, x, y, kbps, averageCount, rssi, snr, "");
			
			tableData.getTableModel().addItem(dataPoint);
		}
	}
	
	private static final int REFRESH_STATION_TABLE_TIMEOUT = 1000;
	
	/**
	 * Runs on the event thread and waits for the call, with a 1000 ms timeout, using the server
	 * address currently in the configuration panel.
	 */
	public void refreshStationTable() {
				
		String ip = serverConfigPanel.getIP();
		int port = serverConfigPanel.getPort();					
		
		XferData.refreshStationTable(ip, port, REFRESH_STATION_TABLE_TIMEOUT);
	}

	@Override
	public void tableModelChanged(CustomTableEvent<DataPoint> event) {
		siteSurveyPanel.repaint();
	}
	
	/**
	 * The frame is built on the event thread, as Swing requires.
	 */
	public static void main(String[] args) {
		SwingUtilities.invokeLater(() -> {
			Main main = new Main();
			main.setVisible(true);
		});
	}

}
