/*
 * Estimates the noise floor of each 1 MHz channel of an NRC module over its serial link. For each
 * channel, a linear or bisection search over -110 to -70 dBm finds the level at which the report's
 * cca_1m value reaches the chosen busy percentage. The level and summed counts go to the histogram
 * and table on the event thread. onChannelTableChange supplies the channels; start flushes the
 * link, turns reports on and runs the sweep on a worker thread. abort stops it through a volatile
 * flag plus an interrupt.
 */
package ZalviLia.Main;

import _Library.GUI.GUIFuncs;
import _Library.GUI.NRC.RegMap.CCARegisterMap;
import _Library.GUI.NRC.TRXConfigurator.CountryChannelMCSSynchronizer;
import _Library.GUI.NRC.TRXConfigurator.CountryChannelMCSSynchronizerMonitor;
import _Library.GUI.NRC._General.NRCFrame;
import _Library.GUI.NRC._General.RAMFirmwareUploaderDialog;
import _Library.General.ResourceManager;
import _Library.General.Versioned;
import _Library.Parameters.NRC.Channel;
import _Library.Serial.NRC.NRC;
import _Library.Serial._General.Serial;

import __GeneralConfiguration.GeneralConfiguration;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class CCANoiseFloorEstimator extends NRCFrame<NRC> implements Versioned, CountryChannelMCSSynchronizerMonitor
{
	private static final long serialVersionUID = 1L;
	
	/**
	 ************************************************************************************************************************
	 * DEBUG VARIABLES
	 ************************************************************************************************************************
	 */
	private static final boolean VERIFY_POST_UPLOAD_FW_IO = true;
	
	/**
	 * VERSIONING
	 */
	@Override public String getProgramTitle() {return "CCA Noise Floor Estimator";}
	@Override public int getMajorVersion() {return Version.MAJOR;}
	@Override public int getMinorVersion() {return Version.MINOR;}
	@Override public int getPatchVersion() {return Version.PATCH;}
	
	/**
	 ************************************************************************************************************************
	 * CONSTANTS
	 ************************************************************************************************************************
	 */
	public static final int MIN_POWER_DBM = -110;
	public static final int  MAX_POWER_DBM = -70;
	
	/**
	 ************************************************************************************************************************
	 * GUI COMPONENTS
	 ************************************************************************************************************************
	 */
	private JPanel topPanel = new JPanel(new GridLayout(1, 3));
	
	/**
	 * Supplies the country combo box and reports channel table changes back through the monitor
	 * callbacks below.
	 */
	private final CountryChannelMCSSynchronizer countryChannelMCSSynchronizer;
	
	// CCA SELECTION 
	private JComboBox<Integer> ccaThresholdComboBox = new JComboBox<Integer>();
	private JComboBox<String> countryComboBox;
	private JComboBox<String> searchAlgorithmComboBox = new JComboBox<String>();
	private JComboBox<String> sweepModeComboBox = new JComboBox<String>();
	
	// SERIAL
	private JPanel serialPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
	
	// CONTROL COMPONENTS
	private JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
	private JButton startButton = new JButton("START");
	private JButton abortButton = new JButton("ABORT");
	
	// DATA
	private JPanel dataPanel = new JPanel(new BorderLayout());
	private HistogramPanel histogramPanel = new HistogramPanel(MIN_POWER_DBM, MAX_POWER_DBM);
	private TablePanel tablePanel = new TablePanel();
	
	/**
	 ************************************************************************************************************************
	 * OPERATION THREAD VARIABLES
	 ************************************************************************************************************************
	 */
	private volatile boolean aborted;
	/**
	 * Holds the worker running the current sweep, so abort can interrupt and join it.
	 */
	private Thread operationThread;
	
	/**
	 ************************************************************************************************************************
	 * CONSTRUCTOR
	 ************************************************************************************************************************
	 */
	public CCANoiseFloorEstimator(NRC nrc)
	{
		super(nrc, VERIFY_POST_UPLOAD_FW_IO, new RAMFirmwareUploaderDialog());
		
		// Field initializers run after super returns, so this class's own nrc field is set here,
		// before resetControls at the end of the constructor reads it.
		this.nrc = nrc;
		this.countryChannelMCSSynchronizer = new CountryChannelMCSSynchronizer(nrc, this);
		this.countryComboBox = countryChannelMCSSynchronizer.getCountryComboBox();
		
		GUIFuncs.setIcon(this, ResourceManager.retrieve("nrc_chip_icon.png"));
		this.setTitle(GeneralConfiguration.getProgramTitle(this));
		
		this.setSize(800, 600);
		this.setMinimumSize(new Dimension(640, 480));
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		this.setLocationRelativeTo(null);
		
		this.setLayout(new BorderLayout());
		
		// LOAD SOME COMBO BOXES
		loadComboBoxes();
		
		/* MAIN */
		this.add(this.addAll(topPanel,
				wrap(countryComboBox, "Country"),
				wrap(ccaThresholdComboBox, "CCA Busy Threshold (%)"),
				wrap(searchAlgorithmComboBox, "Search Algorithm"),
				wrap(sweepModeComboBox, "Sweep Mode"),
				addAll(buttonPanel, startButton, abortButton)), BorderLayout.NORTH);
		
		// SET CONTROL COMPONENTS BORDERS
		this.serialPanel.setBorder(BorderFactory.createTitledBorder("Serial Port"));
		this.buttonPanel.setBorder(BorderFactory.createTitledBorder("Operation"));
		
		// SET DATA COMPONENT
		this.tablePanel.setPreferredSize(new Dimension(200, 200));
		this.dataPanel.add(this.histogramPanel, BorderLayout.CENTER);
		this.dataPanel.add(new JScrollPane(this.tablePanel), BorderLayout.EAST);
		this.add(this.dataPanel, BorderLayout.CENTER);
		
		this.resetControls();
		
		// SET ACTION LISTENERS
		this.startButton.addActionListener(event -> start());
		this.abortButton.addActionListener(event -> abort());
	}
	
	@Override
	public void resetControls()
	{
		super.resetControls();
		
		// The selectors and START are on only when connected and idle, and ABORT only when
		// connected and operating. When disconnected, all of them are off.
		final boolean CONNECTED = nrc.isConnected();
		final boolean OPERATING = nrc.isOperating();
		
		// SETTING COMPONENTS
		GUIFuncs.setEnabled(CONNECTED && !OPERATING,
				ccaThresholdComboBox, countryComboBox,
				searchAlgorithmComboBox, sweepModeComboBox);
		
		// CONTROL COMPONENTS
		this.startButton.setEnabled(CONNECTED && !OPERATING);
		this.abortButton.setEnabled(CONNECTED && OPERATING);
	}
	
	/**
	 ************************************************************************************************************************
	 * ICON MANAGEMENT
	 ************************************************************************************************************************
	 */
	private void setIcon(String path)
	{
		try
		{
			BufferedImage iconImage = ImageIO.read(getClass().getResource(path));
			setIconImage(iconImage);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 ************************************************************************************************************************
	 * COMMAND LINE I/O HANDLING METHODS
	 ************************************************************************************************************************
	 */
	private static <T> T getSelectedComboBoxItem(JComboBox<T> comboBox)
	{
		// Returns null when nothing is selected (index -1). start unboxes and dereferences the
		// result, so it relies on loadComboBoxes having made a selection.
		int index = comboBox.getSelectedIndex();
		if(index == -1)
			return null;
		
		return comboBox.getItemAt(index);
	}
	
	/**
	 * Fetch an instant LMACReport.
	 * This method blocks until the first LMACReport is found.
	 */
	private LMACReport getInstantLMACReport(Serial serial, LMACReportHandler ccaHandler) throws InterruptedException
	{
		// Polls one byte at a time and sleeps 1 ms whenever readNonBlocking returns -1. It returns
		// as soon as the handler yields a report and never returns null. Thread.sleep lets abort's
		// interrupt end the wait.
		ccaHandler.clear();
		
		while(true)
		{
			int value = serial.readNonBlocking();
			
			if(value == -1)
			{
				Thread.sleep(1);
				continue;
			}
			
			ccaHandler.feed((byte) value);
			
			LMACReport info = null;
			if((info = ccaHandler.fetchLMACReport()) != null)
				return info;
		}
	}
	
	
	/**
	 * Fetch a latent LMACReport.
	 * This method blocks until the second LMACReport is found.
	 */
	private LMACReport getLatentLMACReport(Serial serial, LMACReportHandler ccaHandler) throws InterruptedException
	{
		// Discards the first report completed after the call and returns the second.
		getInstantLMACReport(serial, ccaHandler);
		return getInstantLMACReport(serial, ccaHandler);
	}
	
	/**
	 * The outcome of one search: the last level measured, the last report, and cs_total and
	 * mac_crc_ok summed over every measurement of that search.
	 */
	private class SearchResult
	{
		public long ccaLevel = 0;
		public long cumulative_cs_count = 0;
		public long cumulative_crc_ok_count = 0;
		public LMACReport report;
	}
	
	/**
	 * Modifies the configuration from ccaPowerThreshold, then fetches a latent LMACReport
	 */
	private long getLatentLMACReportAtCCAThreshold(SearchResult result, Serial serial, LMACReportHandler ccaHandler, int ccaPowerThreshold) throws InterruptedException
	{
		// Only entry 1 of the level's register values is written; the writes around it use all
		// ones. The receive gain is the level negated, so -85 dBm sends "phy rxgain 85".
		long regVals[] = CCARegisterMap.get(ccaPowerThreshold);
		
		serial.writeLine(String.format("phy rxgain %d", -ccaPowerThreshold));
		serial.writeLine(String.format("write 0x4008c024 0x%08x", 0xFFFFFFFFL));
		serial.writeLine(String.format("write 0x4008c028 0x%08x", regVals[1]));
		serial.writeLine(String.format("write 0x4008c02c 0x%08x", 0xFFFFFFFFL));
		
		// Set before measuring, so ccaLevel always names the last level tried. The counts are
		// added to, not replaced.
		result.ccaLevel = ccaPowerThreshold;
		result.report = getLatentLMACReport(serial, ccaHandler);
		result.cumulative_cs_count += result.report.cs_total;
		result.cumulative_crc_ok_count += result.report.mac_crc_ok;
		
		// cca_1m is the value compared with the busy percentage chosen in the threshold box.
		return result.report.cca_1m;
	}
	
	private SearchResult linearSearchLevel(Serial serial, LMACReportHandler ccaHandler, long ccaBusyThreshold) throws InterruptedException
	{
		SearchResult result = new SearchResult();
		
		// Descends one dB at a time from -70 and stops at the first level whose reading reaches
		// the busy threshold. If none does, all 41 levels are measured and ccaLevel ends at -110.
		outer:
		for(int ccaPowerThreshold = MAX_POWER_DBM; ccaPowerThreshold >= MIN_POWER_DBM; ccaPowerThreshold--)
		{
			if(getLatentLMACReportAtCCAThreshold(result, serial, ccaHandler, ccaPowerThreshold) >= ccaBusyThreshold)
				break outer;
		}
		
		return result;
	}
	
	private SearchResult binarySearchLevel(Serial serial, LMACReportHandler ccaHandler, long ccaBusyThreshold) throws InterruptedException
	{
		int min = MIN_POWER_DBM;
		int max = MAX_POWER_DBM;
		int mid;
		SearchResult result = new SearchResult();
		while(true){
			// Integer division truncates toward zero. The first midpoint is (-110 + -70) / 2 =
			// -90, and (-89 + -70) / 2 = -159 / 2 gives -79.
			mid = (min + max) / 2;
			
			// Bounds have converged: measure the final level once more
			if(min == max){
				if(getLatentLMACReportAtCCAThreshold(result, serial, ccaHandler, mid) < ccaBusyThreshold)
				{
					// The last level measured was not busy, so the level 1 dB below it is
					// reported. That lower level is not measured again. Below the range, as in the
					// linear search, the lowest level is reported.
					result.ccaLevel = Math.max(result.ccaLevel - 1, MIN_POWER_DBM);
				}
				return result;
			}
			
			//Shift bounds
			if(getLatentLMACReportAtCCAThreshold(result, serial, ccaHandler, mid) >= ccaBusyThreshold){   
				min = Math.min(mid + 1, max);//Move the domain up and capture the last
			}
			else {
				max = Math.max(mid - 1, min);
			}
		}
	}
	
	private void displayPopUpError(String message)
	{
		JOptionPane.showMessageDialog(this, message, "Error", JOptionPane.ERROR_MESSAGE, null);
	}
	
	/**
	 * Start measuring the CCA noise level.
	 */
	private void start()
	{
		// The selections are read on the event thread before the worker starts, and the inputs are
		// disabled once operating is set.
		final boolean BINARY = getSelectedComboBoxItem(searchAlgorithmComboBox).equals("BINARY");
		final boolean SINGLE = getSelectedComboBoxItem(sweepModeComboBox).equals("SINGLE");
		final int CCA_THRESHOLD = getSelectedComboBoxItem(ccaThresholdComboBox);
		
		// Set up a report handler to read CCAReports from serial.
		LMACReportHandler ccaHandler = new LMACReportHandler();
		
		final NRC nrc = getNRCModule();
		// Marked operating before the flush. The resetControls in finally then shows the running
		// state or, after a failure, the disconnected one.
		nrc.setOperating(true);
		try
		{
			// Flush the receive buffer.
			nrc.writeLine("");
			
			// An empty line was just sent; a flush that discards zero bytes is taken to mean the
			// firmware did not answer.
			int inputFlushByteCount = nrc.flush();
			if(inputFlushByteCount == 0)
				throw new IOException("Firmware is unresponsive.");
			
			// Turn on CCA reporting.
			nrc.writeLine("set report on");
		}
		catch(InterruptedException | IOException e)
		{
			nrc.setOperating(false);
			nrc.disconnect();
			this.displayPopUpError(e.getMessage());
			return;
		}
		finally
		{
			this.resetControls();
		}
		
		// Reset all panels
		this.histogramPanel.init(this.channels1MHz);
		this.tablePanel.init(this.channels1MHz);
		this.aborted = false;
		this.repaint();
		
		this.operationThread = new Thread(() -> 
		{
			try
			{
				while(true)
				{
					for(Channel channel : this.channels1MHz)
					{
						// The abort flag is checked once per channel. A search already running is
						// ended instead by abort's interrupt, through the InterruptedException of
						// its sleeps.
						if(aborted)
							return;
						
						nrc.setChannelByIndex(channel.index);
						
						SearchResult result;
						if(BINARY)
							result = binarySearchLevel(nrc, ccaHandler, CCA_THRESHOLD);
						else
							result = linearSearchLevel(nrc, ccaHandler, CCA_THRESHOLD);
						
						// Captured as final ints for the event-thread lambda, with the long totals
						// narrowed by a plain cast.
						final int level = (int) result.ccaLevel;
						final int cs_count = (int) result.cumulative_cs_count;
						final int mac_crc_ok = (int) result.cumulative_crc_ok_count;
						SwingUtilities.invokeLater(() -> 
						{
							histogramPanel.addLevel(level, cs_count, mac_crc_ok);
							tablePanel.addValue(level);
							repaint();
						});
						
						// Pauses 10 ms between channels; an interrupt here also ends the sweep.
						Thread.sleep(10);
					}
					
					// SINGLE stops after one pass over the channel list. CONTINUOUS starts the
					// list again until aborted.
					if(SINGLE)
						return;
				}
			}
			catch(InterruptedException e)
			{
				e.printStackTrace();
			}
			finally
			{
				// Runs on every exit: finished, aborted or interrupted. resetControls is posted to
				// the event thread because this is the worker thread.
				nrc.setOperating(false);
				SwingUtilities.invokeLater(() -> this.resetControls());
			}
		});
		this.operationThread.start();
	}
	
	/**
	 * Abort the CCA noise floor measurement process.
	 */
	private void abort()
	{
		// Runs on the event thread from the ABORT button. join blocks that thread until the worker
		// ends, so the worker's posted resetControls runs only after this method returns.
		this.aborted = true;
		
		if(this.operationThread != null)
		{
			this.operationThread.interrupt();
			
			try
			{
				this.operationThread.join();
			}
			catch(InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 ************************************************************************************************************************
	 * COMPONENT PANNERS
	 ************************************************************************************************************************
	 */
	// WRAPS COMPONENTS IN A PANEL FOR A DESIRED TITLE
	private JPanel wrap(Component component, String title)
	{
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		panel.add(component);
		
		// A null title leaves the panel without a border.
		if(title != null)
			panel.setBorder(BorderFactory.createTitledBorder(title));
		
		return panel;
	}
	
	private Container addAll(Container container, Component... components)
	{
		for(Component component : components)
			container.add(component);
		// Returning the container lets calls nest, as in the constructor's layout.
		return container;
	}
	
	/**
	 ************************************************************************************************************************
	 * COMPONENT LOADING
	 ************************************************************************************************************************
	 */
	private void loadComboBoxes()
	{
		// CCA THRESHOLD
		for(int ccaThreshold = 1; ccaThreshold <= 100; ccaThreshold++)
			ccaThresholdComboBox.addItem(ccaThreshold);
		ccaThresholdComboBox.setSelectedIndex(9);
		
		searchAlgorithmComboBox.addItem("LINEAR");
		searchAlgorithmComboBox.addItem("BINARY");
		searchAlgorithmComboBox.setSelectedIndex(1);
		
		sweepModeComboBox.addItem("SINGLE");
		sweepModeComboBox.addItem("CONTINUOUS");
	}
	
	/**
	 ************************************************************************************************************************
	 * MAIN METHOD
	 ************************************************************************************************************************
	 */
	public static void main(String[] args)
	{
		// LOAD CCA THRESHOLD TABLE
		CCARegisterMap.load();
		
		/* MAIN MESSAGE LOOP */
		SwingUtilities.invokeLater(() -> 
		{
			// The register map was loaded above, before any frame exists, because every search
			// step looks levels up in it. The frame itself is built on the event thread.
			CCANoiseFloorEstimator estimator = new CCANoiseFloorEstimator(NRC.createModule(GeneralConfiguration.NRC7292));
			estimator.setVisible(true);
		});
	}

	@Override
	protected void onSerialConnect()
	{
		try
		{
			// If any step is interrupted, the error is shown and the link is dropped. finally
			// refreshes the controls in both cases.
			this.nrc.clear();
			this.nrc.setReport(0.0);
			
			this.countryChannelMCSSynchronizer.initialize();
		}
		catch(InterruptedException e)
		{
			this.displayErrorMessage(e.getMessage());
			this.nrc.disconnect();
			return;
		}
		finally
		{
			this.resetControls();
		}
	}

	@Override
	protected void onSerialDisconnect()
	{
		this.resetControls();
	}

	@Override
	public void onCountryChannelMCSSynchronizerPanic(Exception e)
	{
		this.displayErrorMessage(e.getMessage());
		// A synchronizer failure drops the connection, so the controls return to their
		// disconnected state.
		this.nrc.disconnect();
		this.resetControls();
	}
	
	@Override
	public void onCountryChannelMCSSynchronizerWarning(String message)
	{
		this.displayWarningMessage(message);
	}

	private NRC nrc;
	
	private List<Channel> channels1MHz;
	
	@Override
	public void onChannelTableChange(Map<Integer, List<Channel>> channelTable)
	{
		// Only the 1 MHz entry is kept, and start iterates it. Map.get gives null when the table
		// has no key 1.
		this.channels1MHz = channelTable.get(1);
	}
	
}
