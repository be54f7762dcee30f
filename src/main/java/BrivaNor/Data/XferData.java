/*
 * Talks to a server over a line-based TCP exchange: each request opens a new socket, sends one
 * command line, reads one reply line and closes. get sends "GET" with a monitoring duration and
 * expects a JSON object whose five arrays (IPs, byte counts, sample counts, RSSI, SNR) are read as
 * parallel by index and wrapped in an XferData whose size is the IP array's length.
 * refreshStationTable sends "RESET" and ignores the reply. Connection and parse failures are
 * printed, and get returns null for them.
 */
package BrivaNor.Data;

import _Library.Util.UtilJson;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

public class XferData
{
    /**
     * JSON keys of the five arrays expected in the server's reply to GET.
     */
    private static String IPS_KEY = "ips";
    private static String BYTES_KEY = "bytes";
    private static String AVERAGE_COUNTS_KEY = "average_counts";
    private static String RSSI_KEY = "rssi";
    private static String SNR_KEY = "snr";

    /**
     * Number of stations in the snapshot, taken from the length of the IP array.
     */
    private int n;
    private JsonArray ipArray;
    private JsonArray bytesArray;
    private JsonArray averageCountsArray;
    private JsonArray rssiArray;
    private JsonArray snrArray;

    
    
    
    /**
     * Instances are only built by get, after all five arrays have been read.
     */
    private XferData(int n, JsonArray ipArray, JsonArray bytesArray, JsonArray averageCountsArray, JsonArray rssiArray, JsonArray snrArray)
    {
        this.n = n;
        this.ipArray = ipArray;
        this.bytesArray = bytesArray;
        this.averageCountsArray = averageCountsArray;
        this.rssiArray = rssiArray;
        this.snrArray = snrArray;
    }
    
    
    
    
    /**
     * @return size
     */
    public int getSize()
    {
        return this.n;
    }

    /**
     * @return the ipArray
     */
    public JsonArray getIPArray()
    {
        return ipArray;
    }

    /**
     * @return the bytesArray
     */
    public JsonArray getBytesArray()
    {
        return bytesArray;
    }
    
    /**
     * @return the averageCountsArray
     */
    public JsonArray getAverageCountsArray()
    {
        return averageCountsArray;
    }

    /**
     * @return the rssiArray
     */
    public JsonArray getRSSIArray()
    {
        return rssiArray;
    }

    /**
     * @return the snrArray
     */
    public JsonArray getSNRArray()
    {
        return snrArray;
    }

    /**
     * Close a resource.
     * @param closeable
     */
    private static void close(Closeable closeable)
    {
        // getLine's finally block can pass null here, for example when the Socket constructor
        // fails and no reader was created.
        if (closeable == null) return;
        try
        {
            closeable.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Send a command to the server and read one line of response.
     * @return the response line, or null on error
     */
    private static String getLine(String command, String ip, int port, int timeout)
    {
        // Declared outside the try so the finally block can close whatever was opened before a
        // failure.
        Socket socket = null;
        BufferedReader reader = null;
        try
        {
            // Open socket
            socket = new Socket(ip, port);
            // The timeout in milliseconds bounds the readLine below; the connect inside the Socket
            // constructor is not covered by it, and an expired read lands in the catch and yields
            // null.
            socket.setSoTimeout(timeout);
            
            // Send command
            PrintWriter writer = new PrintWriter(socket.getOutputStream(), true);
            // The PrintWriter was created with autoflush, so println sends the command at once
            // instead of leaving it buffered while the read waits.
            writer.println(command);
            
            // Read response
            reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            // readLine also returns null when the server closes the connection without sending a
            // line, so callers cannot tell that apart from an error.
            String line = reader.readLine();
            return line;
        }
        catch (Exception e)
        {
            System.out.printf("[ERROR: %s]\n", e.getMessage());
        }
        finally
        {
            // The finally block runs after the return value is computed, so the line already read
            // is returned before the socket and reader are closed.
            close(socket);
            close(reader);
        }
        
        return null;
    }
    
    /**
     * Get update from server.
     * @param ip
     * @param port
     * @param timeout
     * @param monitoringDuration
     * @return XFER data object
     */
    public static XferData get(String ip, int port, int timeout, int monitoringDuration)
    {
        // With a monitoring duration of 5 the command sent is "GET 5".
        String command = String.format("GET %d", monitoringDuration);
        
        String line = getLine(command, ip, port, timeout);
        
        // A null from getLine means the connection failed, timed out or sent no line.
        if (line == null)
        {
            return null;
        }
        
        try
        {
            // Any non-object reply makes getAsJsonObject throw, and a missing key makes get(...)
            // return null, so the following getAsJsonArray throws; both are caught below and give
            // null.
            JsonObject xferData = UtilJson.string2JsonElement(line).getAsJsonObject();
            System.out.println(xferData);
            
            // Retrieve data arrays
            JsonArray ipArray = xferData.get(IPS_KEY).getAsJsonArray();
            JsonArray bytesArray = xferData.get(BYTES_KEY).getAsJsonArray();
            JsonArray averageCountsArray = xferData.get(AVERAGE_COUNTS_KEY).getAsJsonArray();
            JsonArray rssiArray = xferData.get(RSSI_KEY).getAsJsonArray();
            JsonArray snrArray = xferData.get(SNR_KEY).getAsJsonArray();
            
            // Build data set
            int n = ipArray.size();
            // Only the IP array's length is recorded as n.
            XferData dataSet = new XferData(n, ipArray, bytesArray, averageCountsArray, rssiArray, snrArray);
            return dataSet;
        }
        catch (Exception e)
        {
            System.out.printf("[ERROR: %s]\n", e.getMessage());
        }
        
        return null;
    }

    /**
     * Send a reset command to the server.
     * @param ip
     * @param port
     * @param timeout
     */
    public static void refreshStationTable(String ip, int port, int timeout)
    {
        String command = "RESET";
        // The reply line is discarded; a failed connection is only printed by getLine.
        getLine(command, ip, port, timeout);
    }
}
