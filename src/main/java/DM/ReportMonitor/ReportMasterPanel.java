/*
 * Lays out six report panels in a grid under a time-window selector and feeds each incoming
 * LMACReport to them. updateReport splits a report into per-panel values, appends the report to a
 * ReportLog and repaints. A combo selection converts seconds to milliseconds and pushes that
 * window to every panel's graph. The reference-time update, start and stop of the real-time
 * threads and graph clearing are all forwarded to each panel in the reportPanels array.
 */
package DM.ReportMonitor;

import DM.ReportReplay.ReportLog;

import _Library.GUI.GUIFuncs;
import _Library.Serial.NRC.LMACReport;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.function.Supplier;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

//------------------------------------------------------------------------------
// DM Reports Graphing and Data
//------------------------------------------------------------------------------

public class ReportMasterPanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    // Panel Containing Time Window Option
    private JPanel timeWindowPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    private JLabel timeWindowLabel = new JLabel("Time Window (s):");
    /**
     * Choices are in seconds; the listener turns the selected one into milliseconds.
     */
    private JComboBox<Integer> timeWindowComboBox = new JComboBox<>(new Integer[] { 10, 30, 60 });

    // Report Panels
    private final ReportPanel txThroughputReportPanel = new ReportPanel("TX THROUGHPUT", 0, 10000, 0, 10000, 1000, 0, new Color[] { Color.RED, Color.GREEN }, new NameUnit("Try", "Kbps"), new NameUnit("Success", "Kbps"));
    private final ReportPanel rxThroughputReportPanel = new ReportPanel("RX THROUGHPUT", 0, 10000, 0, 10000, 1000, 0, new Color[] { Color.CYAN }, new NameUnit(null, "Kbps"));
    private final ReportPanel rssiReportPanel = new ReportPanel("RSSI", -120, 0, -120, 0, 10, 0, new Color[] { Color.ORANGE }, new NameUnit(null, "dBm"));
    private final ReportPanel snrReportPanel = new ReportPanel("SNR", 0, 40, 0, 40, 5, 0, new Color[] { Color.MAGENTA }, new NameUnit(null, "dB"));
    private final ReportPanel cfoReportPanel = new ReportPanel("CENTER FREQUENCY OFFSET", -25, 25, -25, 25, 5, 2, new Color[] { Color.PINK }, new NameUnit(null, "ppm"));
    /**
     * A null colour array leaves the graph's own point colours in place for these three series.
     */
    private final ReportPanel ccaReportPanel = new ReportPanel("CCA PERCENTAGE", 0, 100, 0, 100, 10, 0, null, new NameUnit("1M", "%"), new NameUnit("2M Pri", "%"), new NameUnit("2M Sec", "%"));

    /**
     * Sets the grid order and is the list every broadcast method loops over.
     */
    private final ReportPanel[] reportPanels = new ReportPanel[]
    {
        txThroughputReportPanel, rxThroughputReportPanel, rssiReportPanel, snrReportPanel, cfoReportPanel, ccaReportPanel
    };
    /**
     * Six panels divided by two gives a grid of 3 rows by 2 columns.
     */
    private JPanel reportPanelContainer = new JPanel(new GridLayout(reportPanels.length / 2, 2));

    // Report Log CSV Generation
    private ReportLog reportLog = new ReportLog();
    
    // Time Window Milliseconds
    private int timeWindowInMillis;



    public ReportMasterPanel()
    {
        // Layout
        this.setLayout(new BorderLayout());

        // Add All Reports to UI
        this.add(GUIFuncs.add(this.timeWindowPanel, this.timeWindowLabel, this.timeWindowComboBox), BorderLayout.NORTH);
        this.add(GUIFuncs.add(this.reportPanelContainer, this.reportPanels), BorderLayout.CENTER);

        // Record Seconds Selection Action
        this.timeWindowComboBox.addActionListener((event) ->
        {
            // The selected seconds times 1000, for example 60 gives 60000 ms; the stored value is
            // also returned by getTimeWindowInMillis.
            this.timeWindowInMillis = GUIFuncs.getSelectedElement(this.timeWindowComboBox) * 1000;
            
            // Update Graphs
            for(ReportPanel reportPanel : this.reportPanels)
                reportPanel.getGraphPanel().setTimeWindowMillis(this.timeWindowInMillis);
        });

        // Feed GUI Values
        GUIFuncs.selectIfExists(this.timeWindowComboBox, 30);
    }



	public int getTimeWindowInMillis()
	{
	    return this.timeWindowInMillis;
	}


	
    // -------------------------------------------------------------------------
    // Update Reference Time
    // -------------------------------------------------------------------------

    public void updateReferenceTime()
    {
        // Forwards to each graph so all panels share the new time reference.
        for(ReportPanel panel : this.reportPanels)
            panel.getGraphPanel().updateReferenceTime();
    }

    
    
    // -------------------------------------------------------------------------
    // Graph Updating
    // -------------------------------------------------------------------------

    public void startRealTimeThread(Supplier<Long> timeRefSupplier)
    {
        // The same supplier is handed to every panel, so all graphs use one time reference.
        for(ReportPanel panel : this.reportPanels)
            panel.startRealTimeThread(timeRefSupplier);
    }
    
    
    
    public void stopRealTimeThread()
    {
        for(ReportPanel panel : this.reportPanels)
            panel.stopRealTimeThread();
    }

    
    
    // -------------------------------------------------------------------------
    // Report Val Updates
    // -------------------------------------------------------------------------

    private void updateReportData(ReportPanel reportPanel, double time, Number ... reports)
    {
        // Updates every value of the panel at once
        reportPanel.updateValues(time, reports);
    }
    
    
    
    /**
     * Values for each panel must be passed in the same order as its NameUnits, because
     * ReportPanel.updateValues matches them to fields and series by position. The timestamp is
     * widened from long to double as the x value.
     */
    public void updateReport(LMACReport report)
    {
        long time = report.getTimestamp();

        this.updateReportData(this.txThroughputReportPanel, time, report.getTXTryThroughput(), report.getTXSuccessThroughput());
        this.updateReportData(this.rxThroughputReportPanel, time, report.getRXThroughput());
        this.updateReportData(this.rssiReportPanel, time, report.getRSSI());
        this.updateReportData(this.snrReportPanel, time, report.getSNR());
        this.updateReportData(this.cfoReportPanel, time, report.getAverageCFO());
        this.updateReportData(this.ccaReportPanel, time, report.getCCAPercentage1M(), report.getCCAPercentage2MPrimary(), report.getCCAPercentage2MSecondary());
        
        // Logged after the graphs are fed, so the CSV log holds every displayed report.
        this.reportLog.add(report);
        this.repaint();
    }

    
    
    /**
     * Returns the live log, so the caller sees reports added later.
     */
    public ReportLog getReportLog()
    {
        return this.reportLog;
    }
    
    
    
    // -------------------------------------------------------------------------
    // Graph Clearing
    // -------------------------------------------------------------------------

    public void clearGraphValues()
    {
    	// Only the graph series are cleared; the report log and the value fields keep their
    	// contents.
    	for(ReportPanel panel : this.reportPanels)
    		panel.getGraphPanel().clearValues();
    }
}
