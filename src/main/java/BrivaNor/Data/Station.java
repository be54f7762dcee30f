package BrivaNor.Data;

/**
 * This class contains the data for each (live) station.
 */
public class Station
{
    /**
     * IP
     */
    private String ip;
    
    /**
     * Position
     */
    private PixelCoordinate coordinate;
    
    /**
     * Bytes
     */
    private long bytes;
    
    /**
     * Average Count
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
     * Constructor
     */
    public Station(String ip, double x, double y)
    {
        this.ip = ip;
        // The position is fixed here; Station has no setter for it.
        this.coordinate = new PixelCoordinate(x, y);
    }
    
    
    

    /**
     * Constructor
     */
    public Station(String ip)
    {
        // Stations known only by IP are placed at the origin (0, 0).
        this(ip, 0, 0);
    }

    /**
     * @return the ip
     */
    public String getIP()
    {
        return ip;
    }
    
    /**
     * @return coordinate
     */
    public PixelCoordinate getCoordinate()
    {
        return this.coordinate;
    }

    /**
     * @return the bytes
     */
    public long getBytes()
    {
        return bytes;
    }

    /**
     * @return the RSSI
     */
    public long getRSSI()
    {
        return rssi;
    }
    
    /**
     * @return SNR
     */
    public long getSNR()
    {
        return this.snr;
    }

    /**
     * Set the bytes
     */
    public void setBytes(long bytes)
    {
        this.bytes = bytes;
    }

    /**
     * Set the RSSI
     */
    public void setRSSI(long rssi)
    {
        this.rssi = rssi;
    }
    
    /**
     * Set the SNR
     */
    public void setSNR(long snr)
    {
        this.snr = snr;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        // Returns only the IP, so any list showing a Station displays its address.
        return this.ip;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#equals()
     */
    @Override
    public boolean equals(Object object)
    {
        // Equality depends on IP alone; the counters and position are ignored.
        if (object instanceof Station)
        {
            return (((Station)object).getIP().equals(this.ip));
        }

        return false;
    }

    /**
     * @param averageCount the averageCount to set
     */
    public void setAverageCount(long averageCount)
    {
        this.averageCount = averageCount;
    }

    /**
     * @return the averageCount
     */
    public long getAverageCount()
    {
        return averageCount;
    }
    
}
