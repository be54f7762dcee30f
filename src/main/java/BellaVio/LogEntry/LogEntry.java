/*
 * Holds one measurement record: a timestamp, an x/y position and eight integer readings in two
 * groups of four, marked "(^)" and "(v)" in the column headers. The index constants, fieldCount,
 * getField and getFieldName let callers treat an entry as a row of eleven columns without naming
 * each getter. createFromCSV and asCSV convert to and from a comma-separated line in that same
 * column order. Only the position can change after construction, through replaceCoordinates.
 */
package BellaVio.LogEntry;

public class LogEntry
{
	/**
	 * Column headers indexed by the constants below. Its length is the column count, so a new
	 * field needs a name here, a constant and a case in getField.
	 */
	private static String[] FIELD_NAMES = {"TIMESTAMP[ms]", "X", "Y", "(^)RSSI[dBm]", "(^)SNR[dB]", "(^)TCP[kbps]", "(^)UDP[kbps]", "(v)RSSI[dBm]", "(v)SNR[dB]", "(v)TCP[kbps]", "(v)UDP[kbps]"};
	
	private long timestamp;
	
	private double x;
	private double y;
	
	private int rssiUp;
	private int snrUp;
	private int tcpUp;
	private int udpUp;
	
	private int rssiDown;
	private int snrDown;
	private int tcpDown;
	private int udpDown;
	
	/**
	 * Column indices. They match the FIELD_NAMES order and the CSV order used by createFromCSV and
	 * asCSV.
	 */
	public static final int TIMESTAMP = 0;
	public static final int X = 1;
	public static final int Y = 2;
	public static final int RSSI_UP = 3;
	public static final int SNR_UP = 4;
	public static final int TCP_UP = 5;
	public static final int UDP_UP = 6;
	public static final int RSSI_DOWN = 7;
	public static final int SNR_DOWN = 8;
	public static final int TCP_DOWN = 9;
	public static final int UDP_DOWN = 10;
	
	
	public LogEntry(long timestamp, double x, double y, 
	int rssiUp, int snrUp, int tcpUp, int udpUp, 
	int rssiDown, int snrDown, int tcpDown, int udpDown)
	{
		this.timestamp = timestamp;
		
		this.x = x;
		this.y = y;
		
		this.rssiUp = rssiUp;
		this.snrUp = snrUp;
		this.tcpUp = tcpUp;
		this.udpUp = udpUp;
		
		this.rssiDown = rssiDown;
		this.snrDown = snrDown;
		this.tcpDown = tcpDown;
		this.udpDown = udpDown;
	}
	
	public static int fieldCount()
	{
		return FIELD_NAMES.length;
	}
	
	public long getTimestamp()
	{
		return timestamp;
	}
	
	public double getX()
	{
		return x;
	}
	
	public double getY()
	{
		return y;
	}
	
	public int getRSSIUp()
	{
		return rssiUp;
	}
	
	public int getSNRUp()
	{
		return snrUp;
	}
	
	public int getTCPUp()
	{
		return tcpUp;
	}
	
	public int getUDPUp()
	{
		return udpUp;
	}
	
	public int getRSSIDown()
	{
		return rssiDown;
	}
	
	public int getSNRDown()
	{
		return snrDown;
	}
	
	public int getTCPDown()
	{
		return tcpDown;
	}
	
	public int getUDPDown()
	{
		return udpDown;
	}
	
	/**
	 * Position is the only state that can change after construction. The readings stay as they
	 * were parsed or passed in.
	 */
	public void replaceCoordinates(double x, double y)
	{
		this.x = x;
		this.y = y;
	}
	
	/**
	 * Returns the primitive boxed as a Long, Double or Integer. Any index outside 0..10 returns
	 * null rather than throwing.
	 */
	public static Object getField(LogEntry entry, int index)
	{
		switch (index)
		{
			case TIMESTAMP:
				return entry.timestamp;
			case X:
				return entry.x;
			case Y:
				return entry.y;
			case RSSI_UP:
				return entry.rssiUp;
			case SNR_UP:
				return entry.snrUp;
			case TCP_UP:
				return entry.tcpUp;
			case UDP_UP:
				return entry.udpUp;
			case RSSI_DOWN:
				return entry.rssiDown;
			case SNR_DOWN:
				return entry.snrDown;
			case TCP_DOWN:
				return entry.tcpDown;
			case UDP_DOWN:
				return entry.udpDown;
		}
		return null;
	}
	
	/**
	 * Unlike getField, an index outside 0..10 throws ArrayIndexOutOfBoundsException.
	 */
	public static String getFieldName(int index)
	{
		return FIELD_NAMES[index];
	}
	
	//input: timestamp,x,y,rssiUp,snrUp,tcpUp,udpUp,rssiDown,snrDown,tcpDown,udpDown
	public static LogEntry createFromCSV(String line)
	{
		// A line with fewer than eleven comma-separated values throws
		// ArrayIndexOutOfBoundsException, and non-numeric text throws NumberFormatException.
		// Values after the eleventh are ignored.
		String[] fields = line.split(",");
		return new LogEntry(Long.parseLong(fields[0]), Double.parseDouble(fields[1]), Double.parseDouble(fields[2]), Integer.parseInt(fields[3]), Integer.parseInt(fields[4]), Integer.parseInt(fields[5]), Integer.parseInt(fields[6]), Integer.parseInt(fields[7]), Integer.parseInt(fields[8]), Integer.parseInt(fields[9]), Integer.parseInt(fields[10]));
	}
	
	public String asCSV()
	{
		// Writes the fields in column order, so the output parses back through createFromCSV. For
		// example, timestamp 1000, x 0.5 and y 0.25 begin "1000,0.5,0.25,".
		int n = fieldCount();
		StringBuffer buf = new StringBuffer();
		for (int i=0;i<n;i++)
		{
			buf.append(getField(this, i));
			// The comma is written only between fields, so the line has no trailing separator.
			if (i < n - 1)
				buf.append(",");
		}
		return buf.toString();
	}
	
	public String toString()
	{
		return asCSV();
	}
}
