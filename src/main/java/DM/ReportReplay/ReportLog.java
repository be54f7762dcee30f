/*
 * Keeps LMACReports in arrival order and writes them as CSV lines under a COLUMN_TITLES header
 * through toString. loadFromFile reads such text back: it requires the exact header, then decodes
 * lines until the first one that fails to parse. COLUMN_TITLES, reportToCSV and
 * decodeReportLogLine must list the same ten columns in the same order. The timestamp accessors
 * assume the log is non-empty.
 */
package DM.ReportReplay;

import _Library.Serial.NRC.LMACReport;
import _Library.Util.UtilString;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

//------------------------------------------------------------------------------
// Report Log
//------------------------------------------------------------------------------

public class ReportLog
{
    /**
     * loadFromFile compares the joined titles with the file's first line exactly, so renaming a
     * title makes older files fail to load.
     */
    public static final String[] COLUMN_TITLES = new String[] { "TIME", "TX(TRY)", "TX(SUCCESS)", "RX", "RSSI", "SNR", "CFO", "CCA1M", "CCA2M(PRI)", "CCA2M(SEC)" };



    private List<LMACReport> reports = new ArrayList<>();

    
    
    public int size()
    {
        return this.reports.size();
    }
    
    
    
    public boolean isEmpty()
    {
        return this.reports.isEmpty();
    }
    
    
    
    public LMACReport get(int index)
    {
        return this.reports.get(index);
    }
    
    
    
    public long timestampStart()
    {
        // Throws IndexOutOfBoundsException on an empty log.
        return this.reports.get(0).getTimestamp();
    }
    
    
    
    public long timestampEnd()
    {
        return this.reports.get(this.size() - 1).getTimestamp();
    }
    
    
    
    public long durationInMillis()
    {
        // Last minus first in list order, for example 31000 - 1000 = 30000; reports added out of
        // time order can make it negative.
        return this.reports.get(this.size() - 1).getTimestamp() - this.reports.get(0).getTimestamp();
    }
    
    
    
    public void clear()
    {
        this.reports.clear();
    }
    
    
    
    public void add(LMACReport report)
    {
        this.reports.add(report);
    }

    
    
    /**
     * Column order here must match COLUMN_TITLES and the field order read in decodeReportLogLine.
     */
    private static String reportToCSV(LMACReport report)
    {
        // CFO is the only fractional column. It is written with two decimals, so a saved and
        // reloaded log keeps only that precision, with a point whatever the locale.
        return String.format(Locale.ROOT, "%d,%d,%d,%d,%d,%d,%.2f,%d,%d,%d", report.getTimestamp(), report.getTXTryThroughput(), report.getTXSuccessThroughput(), report.getRXThroughput(), report.getRSSI(), report.getSNR(), report.getAverageCFO(), report.getCCAPercentage1M(), report.getCCAPercentage2MPrimary(), report.getCCAPercentage2MSecondary());
    }

    
    
    private static String getHeaderAsCSV()
    {
        // Produces the first line toString writes and the line loadFromFile expects.
        return UtilString.joinAsString(ReportLog.COLUMN_TITLES, ",");
    }
    
    
    
    @Override
    public String toString()
    {
        // Every line, the last included, ends with "\n". An empty log yields only the header,
        // which loadFromFile rejects as missing data.
        StringBuffer buf = new StringBuffer();

        // Header
        buf.append(ReportLog.getHeaderAsCSV());
        buf.append("\n");

        // Records
        for(LMACReport report : this.reports)
        {
            buf.append(reportToCSV(report));
            buf.append("\n");
        }

        return buf.toString();
    }
    
    
    
    // -------------------------------------------------------------------------
    // Decoding
    // -------------------------------------------------------------------------

    private static LMACReport decodeReportLogLine(String line)
    {
        try
        {
            LMACReport report = new LMACReport();
            // A line with fewer than ten fields throws inside the try and comes back as null,
            // while extra fields are ignored.
            String fields[] = line.split(",");
            int k = 0;

            report.setTimestamp(Long.parseLong(fields[k++]));
            report.setTXTryThroughput(Integer.parseInt(fields[k++]));
            report.setTXSuccessThroughput(Integer.parseInt(fields[k++]));
            report.setRXThroughput(Integer.parseInt(fields[k++]));
            report.setRSSI(Integer.parseInt(fields[k++]));
            report.setSNR(Integer.parseInt(fields[k++]));
            report.setAverageCFO(Double.parseDouble(fields[k++]));
            report.setCCAPercentage1M(Integer.parseInt(fields[k++]));
            report.setCCAPercentage2MPrimary(Integer.parseInt(fields[k++]));
            report.setCCAPercentage2MSecondary(Integer.parseInt(fields[k++]));

            return report;
        }
        catch(Exception e)
        {
            // A bad line is reported on the console and signalled by null, not by an exception.
            System.out.println("REPORT LOG PARSE ERROR: " + line);
            return null;
        }
    }
    
    
    
    /**
     * Loads a report log from the specified file.
     */
    public static ReportLog loadFromFile(File file) throws IOException
    {
        // Read all lines and make sure the header matches our fields
        List<String> lines = Files.readAllLines(file.toPath());

        if(lines.isEmpty())
            throw new IOException("The specfied file is empty.");

        String validHeader = ReportLog.getHeaderAsCSV();
            
        // readAllLines strips line terminators, so a header ending in CRLF still matches.
        if(!lines.get(0).equals(validHeader))
            throw new IOException("The header is not equal to the expected header:\n" + validHeader);

        // Decode all report info
        ReportLog reportLog = new ReportLog();
        reportLog.clear();

        for(int a = 1, n = lines.size(); a < n; a++)
        {
            LMACReport report = ReportLog.decodeReportLogLine(lines.get(a));

            // Decoding stops at the first bad line and later lines are dropped; a blank line, for
            // example, fails parseLong and ends the log there.
            if(report == null)
                break;

            reportLog.add(report);
        }

        // A header-only file, or a bad first data line, leaves the log empty and is rejected.
        if(reportLog.isEmpty())
            throw new IOException("The specified file is missing data.");

        return reportLog;
    }
}
