/*
 * Holds one measurement row (timestamp, IP, x/y position, byte count, sample count, RSSI, SNR and
 * a free-text comment) and builds a list of them from comma-separated lines. Every field is set by
 * the constructor, and only the comment can change later, through setComment, which TableData's
 * editable comment column calls.
 */
package BrivaNor.Data;

import _Library.Util.UtilString;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Class representing a single data point
 *
 */
public class DataPoint
{
    /**
     * Timestamp
     */
    private long timestamp;
    
    /**
     * IP
     */
    private String ip;
    
    /**
     * x-coordinate
     */
    private double x;
    
    /**
     * y-coordinate
     */
    private double y;
    
    /**
     * Bytes
     */
    private long bytes;
    
    /**
     * Average counts
     */
    private long averageCount;
    
    /**
     * RSSI
     */
    private long rssi;
    
    /**
     * SNR
     */
    private long snr;
    
    /**
     * Comment
     */
    private String comment;
    
    /**
     * Constructor.
     * @param timestamp
     * @param ip
     * @param x
     * @param y
     * @param bytes
     * @param averageCount
     * @param rssi
     * @param snr
     * @param comment
     */
    public DataPoint(long timestamp, String ip, double x, double y, long bytes, long averageCount, long rssi, long snr, String comment)
    {
        this.timestamp = timestamp;
        this.ip = ip;
        this.x = x;
        this.y = y;
        this.bytes = bytes;
        this.averageCount = averageCount;
        this.rssi = rssi;
        this.snr = snr;
        this.comment = comment;
    }

    /**
     * @return timestamp
     */
    public long getTimestamp()
    {
        return this.timestamp;
    }

    /**
     * @return IP
     */
    public String getIP()
    {
        return this.ip;
    }

    /**
     * @return x
     */
    public double getX()
    {
        return this.x;
    }

    /**
     * @return y
     */
    public double getY()
    {
        return this.y;
    }

    /**
     * @return bytes
     */
    public long getBytes()
    {
        return this.bytes;
    }
    
    /**
     * @return average count
     */
    public long getAverageCount()
    {
        return this.averageCount;
    }

    /**
     * @return RSSI
     */
    public long getRSSI()
    {
        return this.rssi;
    }
    
    /**
     * @return SNR
     */
    public long getSNR()
    {
        return this.snr;
    }

    /**
     * @return comment
     */
    public String getComment()
    {
        return this.comment;
    }
    
    /**
     * Load data points from a csv file.
     * @param dataFile
     * @return list of loaded data points
     * @throws IOException
     */
    public static List<DataPoint> loadDataPoints(File dataFile) throws IOException
    {
        // The whole file is read into memory first, so a read failure is thrown before any parsing
        // starts.
        List<String> lines = Files.readAllLines(dataFile.toPath());
        List<DataPoint> dataPoints = new ArrayList<>();
        int i = 0;
        try
        {
            for (int n = lines.size(); i < n; i++)
            {
                String line = lines.get(i);
                // Trimming before the emptiness test makes whitespace-only lines count as empty,
                // and they are skipped without error.
                line = line.trim();
                System.out.println(line);
                if (!line.isEmpty())
                {
                    // A line needs at least eight comma-separated fields; with fewer, fields[7] or
                    // an earlier index throws and is reported as an invalid line.
                    String[] fields = line.split(",");
                    long timestamp = Long.parseLong(fields[0]);
                    String ip = fields[1].trim();
                    double x = Double.parseDouble(fields[2]);
                    double y = Double.parseDouble(fields[3]);
                    long bytes = Long.parseLong(fields[4]);
                    long averageCount = Long.parseLong(fields[5]);
                    long rssi = Long.parseLong(fields[6]);
                    long snr = Long.parseLong(fields[7]);
                    // The comment is cut from the raw line after the comma found by kthIndexOf
                    // rather than taken from fields, so a comment that contains commas is kept
                    // whole.
                    int commentIndex = UtilString.kthIndexOf(line, ',', 8);
                    String comment = line.substring(commentIndex+1).trim();
                    DataPoint dataPoint = new DataPoint(timestamp, ip, x, y, bytes, averageCount, rssi, snr, comment);
                    dataPoints.add(dataPoint);
                }
            }
        }
        catch (Exception e)
        {
            // Any parse error, index error or other exception ends up here; the trace is printed
            // because the new IOException does not carry it as its cause.
            e.printStackTrace();
            throw new IOException(String.format("Line %d is invalid.", i+1));
        }
        
        return dataPoints;
    }

    /**
     * Set the comment.
     * @param object
     */
    public void setComment(Object object)
    {
        // The edited table cell value arrives as an Object and is stored as its toString(); a null
        // value throws NullPointerException.
        this.comment = object.toString();
    }
}
