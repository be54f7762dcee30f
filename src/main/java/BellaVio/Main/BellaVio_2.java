/*
 * Main window of a site survey tool: it shows a map image above a table of log entries and has
 * controls to stream measurements from a TCP server. After START, a background thread reads the
 * socket line by line, parses each line as JSON into a LogEntry with zero coordinates, and, while
 * a segment is being recorded, hands the entry to the event thread to add to a temporary table.
 * notifyLoggingRequest toggles recording: the first call stamps a start time, and the second
 * places the buffered entries between two node coordinates taken from the map panel, then moves
 * them into the main table once the user confirms. The main table model reports adds, removals and
 * selections back to this frame, which mirrors them as marked coordinates on the map. The flags
 * that the event thread and the reader thread share are read and written only through synchronized
 * accessors.
 */
package BellaVio.Main;

import BellaVio.Log.LogAnalysisFrame;
import BellaVio.LogEntry.LogEntry;
import BellaVio.LogEntry.LogEntryTableModel;
import BellaVio.LogEntry.LogEntryTablePanel;

import _Library.GUI.GUIFuncs;
import _Library.GUI._General.CustomTable.CustomTableEvent;
import _Library.GUI._General.CustomTable.CustomTableModelObserver;
import _Library.General.ResourceManager;
import _Library.General.Versioned;
import _Library.Util.UtilJson;
import _Library.Util.UtilMath;

import __GeneralConfiguration.GeneralConfiguration;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class BellaVio_2 extends JFrame implements Versioned, CustomTableModelObserver<LogEntry> {
	private static final long serialVersionUID = 1L;
	
	@Override
	public String getProgramTitle() {
		return "Site Survey Tool";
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
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////       INSTANCE FIELDS        ///////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	private double roundDouble(double value) {
		// Scales by ROUND_MULTIPLIER, adds ROUND_EPSILON before scaling so a value just below a
		// rounding boundary still rounds up, rounds to the nearest whole step, and divides back by
		// the multiplier.
		return Math.round(Constants.ROUND_MULTIPLIER * (value + Constants.ROUND_EPSILON)) / Constants.ROUND_MULTIPLIER;
	}
	
	/**
	 * Shared by the startup image picker and by the save and load menu items, so each dialog opens
	 * in the directory that the previous one used.
	 */
	private static JFileChooser fileChooser = new JFileChooser();
	// USER INTERFACE
	private final BufferedImage mapImage;
	/**
	 * Built in the constructor after mapImage is assigned, because it is given this frame.
	 */
	private MapPanel mapPanel;
	
	private LogEntryTablePanel mainTablePanel = new LogEntryTablePanel();
	/**
	 * Holds the confirmed entries; this frame observes it and keeps the map's marked coordinates
	 * in step with it.
	 */
	private LogEntryTableModel mainTableModel = mainTablePanel.getModel();
	
	private JPanel statusPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
	private JLabel statusLabel = new JLabel();
	
	private JPanel realTimeConfigurationPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
	
	private JLabel realTimeIPLabel = new JLabel("IP:");
	private JTextField realTimeIPField = new JTextField(10);
	private JLabel realTimePortLabel = new JLabel("PORT:");
	private JTextField realTimePortField = new JTextField(6);
	private JButton realTimeLoggingStartButton = new JButton("START");
	private JButton realTimeLoggingStopButton = new JButton("STOP");
	/**
	 * Kept so that STOP can interrupt the reader thread it started.
	 */
	private Thread realTimeLoggingThread;
	/**
	 * True from START until STOP; the reader thread checks it before each line and after a
	 * failure.
	 */
	private boolean realTimeLogFetching;
	/**
	 * True between the first and second notifyLoggingRequest of a segment; the reader thread
	 * buffers entries only while it is set.
	 */
	private boolean realTimeLoggingInProgress;
	// MISC
	private boolean logging = false;
	/**
	 * Wall-clock milliseconds when the current segment began, used as the lower end of the time
	 * interval during interpolation.
	 */
	private double realTimeStartTime;
	
	private LogEntryTablePanel temporaryLogTablePanel = new LogEntryTablePanel();
	/**
	 * Buffers the entries of the segment being recorded; its panel is also the body of the
	 * confirmation dialog.
	 */
	private LogEntryTableModel temporaryLogTableModel = temporaryLogTablePanel.getModel();
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////        CONSTRUCTOR         ////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public BellaVio_2(BufferedImage mapImage) {
		this.mapImage = mapImage;
		mapPanel = new MapPanel(this);
		// Registering here makes every change to the main model reach tableModelChanged.
		mainTableModel.addCustomTableModelObserver(this);
		
		GUIFuncs.setIcon(this, ResourceManager.retrieve("nrc_chip_icon.png"));
		setTitle(GeneralConfiguration.getProgramTitle(this));
        setMinimumSize(new Dimension(640, 480));
        // 80 percent of the screen, bounded below by the 640 by 480 minimum set just before.
        setSize(getDefaultSize());
        setLocationRelativeTo(null);
        // Closing is left to the listener installed in setUI, which asks for confirmation first.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        
        setMenu();
        setPanels();
        setUI();
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////         FUNCTIONS          ////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	private Socket socket = null;
	
	public Dimension getDefaultSize() {
		// Bounds of the default screen configuration; for example, 1920 by 1080 gives 1536 by 864.
		Dimension size = new Window(null).getGraphicsConfiguration().getBounds().getSize();
		return new Dimension((int)(0.80 * size.width), (int)(0.80 * size.height));
	}
	
	private void setMenu() {
		JMenuBar menuBar = new JMenuBar();
		JMenu logMenu = new JMenu("Log");
		JMenuItem loadLogMenuItem = new JMenuItem("Load Log");
		JMenuItem saveLogMenuItem = new JMenuItem("Save Log");
		JMenuItem visualizeMenuItem = new JMenuItem("Visualize");
		
		logMenu.add(loadLogMenuItem);
		logMenu.add(saveLogMenuItem);
		logMenu.add(visualizeMenuItem);
		menuBar.add(logMenu);
		setJMenuBar(menuBar);
		
		saveLogMenuItem.addActionListener(pressEvent -> {
			fileChooser.setDialogTitle("Saving the log as");
			int option = fileChooser.showSaveDialog(this);
			if (option != JFileChooser.APPROVE_OPTION)
				return;
			
			File file = fileChooser.getSelectedFile();
			try {
				// Creates the file or truncates an existing one, so the CSV fully replaces old
				// content; getBytes uses the platform default charset.
				Files.write(file.toPath(), mainTableModel.asCSV().getBytes(), StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
			} catch (IOException exception) {
				GUIFuncs.popUpErrorDialog(this, "ERROR", "FILE COULD NOT BE WRITTEN (%s)", exception.getMessage());
				exception.printStackTrace();
			}
		});
		loadLogMenuItem.addActionListener(pressEvent -> {
			fileChooser.setDialogTitle("Loading a log file");
			int option = fileChooser.showOpenDialog(this);
			if (option != JFileChooser.APPROVE_OPTION)
				return;
			
			File file = fileChooser.getSelectedFile();
			try {
				// The table is cleared before the file is read, so a read failure leaves it empty
				// rather than unchanged.
				mainTableModel.clear();
				List<String> lines = Files.readAllLines(file.toPath());
				
				List<LogEntry> entries = new ArrayList<>();
				// Lines are trimmed and blank lines skipped; each other line becomes one entry,
				// and all of them are added together after the loop.
				for (String line : lines) {
					line = line.trim();
					if (line.isEmpty())
						continue;
					
					entries.add(LogEntry.createFromCSV(line));
				}
				mainTableModel.addItems(entries);
			} catch (IOException exception) {
				GUIFuncs.popUpErrorDialog(this, "ERROR", "FILE COULD NOT BE READ (%s)", exception.getMessage());
				exception.printStackTrace();
			}
			repaint();
		});
		visualizeMenuItem.addActionListener(pressEvent -> {
			// The analysis frame gets the model's current buffer and opens at this frame's size,
			// centred on screen.
			List<LogEntry> entries = this.mainTableModel.getBuffer();
			LogAnalysisFrame logAnalysisFrame = new LogAnalysisFrame(mapImage, entries);
			logAnalysisFrame.setTitle("Heatmap Analysis");
			logAnalysisFrame.setSize(this.getSize());
			logAnalysisFrame.setLocationRelativeTo(null);
			logAnalysisFrame.setVisible(true);
		});
	}
	
	// offline/online indicator
	private synchronized void setRealTimeLogFetching(boolean value) {
		System.out.println(new StringBuilder("SERVER LOGGING = ").append(value));
		this.realTimeLogFetching = value;
	}
	
	private synchronized boolean realTimeLogFetching() {
		return this.realTimeLogFetching;
	}
	
	private synchronized void setRealTimeLoggingInProgress(boolean value) {
		System.out.println(new StringBuilder("LOGGING IN PROGRESS = ").append(value));
		this.realTimeLoggingInProgress = value;
	}
	
	private synchronized boolean realTimeLoggingInProgress() {
		return this.realTimeLoggingInProgress;
	}
	
	private void setPanels() {
		setLayout(new BorderLayout());
		
		/////////////////////////////////////////////////////////        MAIN PANEL       /////////////////////////////////////////////////////////////
		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, mapPanel, mainTablePanel);
		
		// Layout: status bar on top, map over table in the middle, connection controls at the
		// bottom.
		add(GUIFuncs.add(statusPanel, statusLabel), BorderLayout.NORTH);
		add(splitPane, BorderLayout.CENTER);
		add(GUIFuncs.add(realTimeConfigurationPanel, realTimeIPLabel, realTimeIPField, realTimePortLabel, realTimePortField, realTimeLoggingStartButton, realTimeLoggingStopButton), BorderLayout.SOUTH);
		
		statusLabel.setForeground(Color.YELLOW);
		
		// Node editing and STOP stay off until the reader thread has connected.
		mapPanel.setCoordinateModificationEnabled(false);
		realTimeLoggingStopButton.setEnabled(false);
		realTimeIPField.setText(Constants.REAL_TIME_DEFAULT_IP);
		realTimePortField.setText(Integer.toString(Constants.REAL_TIME_DEFAULT_PORT));
		
		mainTablePanel.setPreferredSize(getDefaultSize());
		
		realTimeLoggingStartButton.addActionListener(pressEvent -> {
			try {
				String remoteIP = realTimeIPField.getText().trim();
				// A port that does not parse throws here, before the flag is set or a thread
				// started, so the catch leaves the inputs enabled.
				int remotePort = Integer.parseInt(realTimePortField.getText().trim());
				
				// Set before the thread starts so the read loop's first check already sees it
				// true.
				setRealTimeLogFetching(true);
				realTimeLoggingThread = new Thread(() -> {
					runRealTimeLoggingOnThread(remoteIP, remotePort);
					System.out.println("[REAL TIME LOGGING THREAD EXIT]");
				});
				realTimeLoggingThread.start();
				
				// STOP is not enabled here; the reader thread enables it once the connection
				// succeeds or fails.
				realTimeIPField.setEnabled(false);
				realTimePortField.setEnabled(false);
				realTimeLoggingStartButton.setEnabled(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		realTimeLoggingStopButton.addActionListener(pressEvent -> {
			realTimeIPField.setEnabled(true);
			realTimePortField.setEnabled(true);
			realTimeLoggingStartButton.setEnabled(true);
			realTimeLoggingStopButton.setEnabled(false);
			setRealTimeLogFetching(false);
			// Clearing the flag comes first. Closing the socket ends a blocked readLine, so the
			// reader thread ends now and not at the next line.
			try {
				if (socket != null)
					socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			realTimeLoggingThread.interrupt();
		});
		
		// The proportional divider position depends on the pane's size, which exists only after
		// layout, so it is deferred to a later event.
		SwingUtilities.invokeLater(() -> splitPane.setDividerLocation(0.80));
		// Starts in the red Stopped state.
		updateLoggingStatus(false, false);
	}
	
	private void setUI() {
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				String message = "Press OK to close the program.";
				String title = "Closing the program";
				
				int option = JOptionPane.showConfirmDialog(BellaVio_2.this, message, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null);
				// Cancel leaves the window open, since the default close operation does nothing.
				if (option == JOptionPane.OK_OPTION)
					System.exit(0);
			}
		});
	}
	
	public BufferedImage getMapImage() {
		return this.mapImage;
	}
	
	private boolean verifyBufferedEntry() {
		this.temporaryLogTablePanel.setPreferredSize(this.getSize());
		// Shows the buffered entries inside the dialog; OK returns true, while Cancel or closing
		// the dialog returns false.
		int option = JOptionPane.showConfirmDialog(this,
			temporaryLogTablePanel,
			"Adding segment data",
			JOptionPane.OK_CANCEL_OPTION,
			JOptionPane.PLAIN_MESSAGE,
			null
		);
		
		if (option == JOptionPane.OK_OPTION)
			return true;
		else
			return false;
	}
	
	public void notifyLoggingRequest() {
		// Ignored unless START has been pressed and STOP not pressed since.
		if (!realTimeLogFetching())
			return;
		
		// Node coordinates are read and rounded on every call but used only when a segment ends.
		double x1 = roundDouble(this.mapPanel.getNodeCoordinateX1());
		double y1 = roundDouble(this.mapPanel.getNodeCoordinateY1());
		double x2 = roundDouble(this.mapPanel.getNodeCoordinateX2());
		double y2 = roundDouble(this.mapPanel.getNodeCoordinateY2());
		if (realTimeLoggingInProgress()) {
			setRealTimeLoggingInProgress(false);
			
			double realTimeEndTime = System.currentTimeMillis();
			
			// Each buffered timestamp was taken with the same clock as the start and end times;
			// UtilMath.map receives it with the recording interval and a node coordinate pair for
			// each axis, and the results replace the entry's coordinates.
			for (int i = 0, n = temporaryLogTableModel.getRowCount(); i < n; ++i) {
				LogEntry bufferedEntry = temporaryLogTableModel.getElementAt(i);
				double timestamp = bufferedEntry.getTimestamp();
				
				double interpolatedX = UtilMath.map(timestamp, realTimeStartTime, realTimeEndTime, x1, x2);
				double interpolatedY = UtilMath.map(timestamp, realTimeStartTime, realTimeEndTime, y1, y2);
				bufferedEntry.replaceCoordinates(interpolatedX, interpolatedY);
			}
			
			// On Cancel the segment is dropped; the temporary table is cleared in both cases so
			// the next segment starts empty.
			if (verifyBufferedEntry())
				this.mainTableModel.addItems(this.temporaryLogTableModel.getBuffer());
			this.temporaryLogTableModel.clear();
			
			logging = false;
			// Node editing is off while a segment records and back on once it ends.
			this.mapPanel.setCoordinateModificationEnabled(true);
		} else {
			logging = true;
			realTimeStartTime = System.currentTimeMillis();
			
			setRealTimeLoggingInProgress(true);
			this.mapPanel.setCoordinateModificationEnabled(false);
		}
		// coordinatesReady is always false here, so the status is green while recording and red
		// otherwise.
		updateLoggingStatus(logging, false);
		repaint();
	}
	
	public void updateLoggingStatus(boolean loggingInProgress, boolean coordinatesReady) {
		String status;
		Color bg;
		// The orange prompt appears only when not recording and the caller reports coordinates
		// ready.
		if (!loggingInProgress && coordinatesReady) {
			status = "Press SPACE to start logging.";
			bg = Color.ORANGE.darker();
		} else {
			status = loggingInProgress ? "Logging In Progress" : "Stopped";
			bg = loggingInProgress ? Color.GREEN.darker() : Color.RED.darker();
		}
		
		this.statusPanel.setBackground(bg);
		this.statusLabel.setBackground(bg);
		this.statusLabel.setText(status);
	}
	
	private int convertJsonElementToInt(JsonElement jsonElement) {
		// A missing or blank field yields ERROR_VALUE. A non-numeric value makes getAsInt throw,
		// which ends the read loop through the catch below.
		if (jsonElement == null || jsonElement.getAsString().trim().isEmpty())
			return Constants.ERROR_VALUE;
		
		return jsonElement.getAsInt();
	}
	
	/**
	 * Runs on the reader thread: it connects, reads until STOP, end of stream or an error, then
	 * always tears down.
	 */
	private void runRealTimeLoggingOnThread(String remoteIP, int remotePort) {
		try {
			setTitle(new StringBuilder().append(GeneralConfiguration.getProgramTitle(this)).append(" - TRYING TO CONNECT").toString());
			socket = new Socket();
			SocketAddress socketAddress = new InetSocketAddress(remoteIP, remotePort);
			// Gives up after SOCKET_CONNECT_TIMEOUT_MS. A timeout or refusal goes straight to the
			// catch.
			socket.connect(socketAddress, Constants.SOCKET_CONNECT_TIMEOUT_MS);
			// Swing state is changed on the event thread.
			SwingUtilities.invokeLater(() -> {
				this.mapPanel.setCoordinateModificationEnabled(true);
				this.realTimeLoggingStopButton.setEnabled(true);
			});
			
			setTitle(new StringBuilder().append(GeneralConfiguration.getProgramTitle(this)).append(" - CONNECTED").toString());
			BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			
			// The stop flag is checked between lines. A blocked readLine does not return on
			// Thread.interrupt; STOP closes the socket, which ends it. The end of the stream ends
			// the loop.
			while (realTimeLogFetching()) {
				String line = reader.readLine();
				// Prints the raw line, including null at end of stream.
				System.out.println(line);
				if (line == null)
					break;
				
				JsonObject jsonObject = UtilJson.string2JsonObject(line);
				// The timestamp is the local time of receipt, not a value from the JSON.
				long timestamp = System.currentTimeMillis();
				// Coordinates stay zero until the segment ends and notifyLoggingRequest replaces
				// them.
				double x = 0.00000000;
				double y = 0.00000000;
				// Each field becomes an int, with missing or blank fields set to ERROR_VALUE.
				int rssiUp = convertJsonElementToInt(UtilJson.extractJson(jsonObject, "rssi_up"));
				int snrUp = convertJsonElementToInt(UtilJson.extractJson(jsonObject, "snr_up"));
				int tcpUp = convertJsonElementToInt(UtilJson.extractJson(jsonObject, "tcp_up"));
				int udpUp = convertJsonElementToInt(UtilJson.extractJson(jsonObject, "udp_up"));
				int rssiDown = convertJsonElementToInt(UtilJson.extractJson(jsonObject, "rssi_down"));
				int snrDown = convertJsonElementToInt(UtilJson.extractJson(jsonObject, "snr_down"));
				int tcpDown = convertJsonElementToInt(UtilJson.extractJson(jsonObject, "tcp_down"));
				int udpDown = convertJsonElementToInt(UtilJson.extractJson(jsonObject, "udp_down"));
				
				// Lines that arrive while no segment is recording are parsed and then discarded.
				if (realTimeLoggingInProgress()) {
					// The model is changed on the event thread; the lambda captures the local
					// values read above.
					SwingUtilities.invokeLater(() -> {
						temporaryLogTableModel.addItem(new LogEntry(timestamp, x, y, rssiUp, snrUp, tcpUp, udpUp, rssiDown, snrDown, tcpDown, udpDown));
						System.out.println("FETCHED");
					});
				}
			}
		} catch (Exception e) {
			// A closed socket after the user's STOP is no error.
			if (realTimeLogFetching())
				SwingUtilities.invokeLater(() -> GUIFuncs.popUpErrorDialog(this, "ERROR", "Connection could not be established."));
			e.printStackTrace();
		}
		
		// Runs after the loop ends or after any failure. It closes the socket and drops the
		// reference so the next start opens a fresh one. After the user's STOP the buttons stay
		// as its listener set them and no warning is shown.
		try {
			setTitle(new StringBuilder().append(GeneralConfiguration.getProgramTitle(this)).append(" - DISCONNECTED").toString());
			if (socket != null)
				socket.close();
			socket = null;
			// Read once on this thread before posting, so the posted task sees the stop state as
			// it was at teardown.
			boolean stopped = !realTimeLogFetching();
			SwingUtilities.invokeLater(() -> {
				this.mapPanel.setCoordinateModificationEnabled(false);
				if (stopped)
					return;
				// START stays disabled after an unexpected disconnect, so enabling STOP gives the
				// user the way to reset the inputs and clear the flag.
				this.realTimeLoggingStopButton.setEnabled(true);
				GUIFuncs.popUpWarningDialog(this, "WARNING", "Connection could not be established.");
			});
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////     STATIC FUNCTIONS       ///////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	// retrieving image
	private static BufferedImage popUpImageFileSelector() {
		try {
			fileChooser.setCurrentDirectory(new File("."));
			fileChooser.setDialogTitle("Select the map image file");
			// Cancelling, or approving with no file, exits the program, since the window cannot be
			// built without a map.
			int option = fileChooser.showOpenDialog(null);
			if (option != JFileChooser.APPROVE_OPTION || fileChooser.getSelectedFile() == null)
				System.exit(0);
			BufferedImage image = ImageIO.read(fileChooser.getSelectedFile());
			// ImageIO returns null for a file that is no supported image.
			if (image == null)
				throw new IOException("The selected file is not a supported image.");
			return image;
		} catch (IOException e) {
			// Any read failure is shown and then ends the program.
			JOptionPane.showMessageDialog(null, e.getMessage(), "ERROR", JOptionPane.ERROR_MESSAGE, null);
			e.printStackTrace();
			System.exit(0);
			return null;
		}
	}
	
	@Override
	public void tableModelChanged(CustomTableEvent<LogEntry> event) {
		List<Integer> indices = event.getIndices();
		List<LogEntry> entries = event.getItems();
		
		// ADD marks the new entries on the map, REMOVE deletes the marks at the removed indices
		// and clears the map's marked indices, and SELECT highlights the selected entries; other
		// event types are ignored.
		switch (event.getType()) {
			// add marked coordinates when model adds entries
			case CustomTableEvent.ADD:
				this.mapPanel.addMarkedCoordinates(entries);
				break;
				
			// remove marked coordinates when model removes entries
			case CustomTableEvent.REMOVE:
				this.mapPanel.removeMarkedCoordinates(indices);
				this.mapPanel.clearMarkedCoordinateIndices();
				break;
				
			// set selected marked coordinates when the model's list selection model changes
			case CustomTableEvent.SELECT:
				this.mapPanel.setSelectedMarkedCoordinateIndices(entries);
				break;
		}
	}
	
	// just to test program functionality (quicker when testing)
	private static BufferedImage loadTestImage() {
		try {
			return ImageIO.read(new File("C:\\Users\\user\\eclipse-workspace\\NRCTools\\test_resources\\walmart.jpg\\"));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static void main(String[] args) {
		// Both the image picker and the frame are built on the event thread, picker first, because
		// the frame needs the image.
		SwingUtilities.invokeLater(()-> {
			BufferedImage mapImage = popUpImageFileSelector();
			BellaVio_2 bellaVio = new BellaVio_2(mapImage);
			bellaVio.setVisible(true);
		});
	}
}
