/*
 * Wraps one jSerialComm port at 115200 baud for line-based query and reply exchanges, echoing
 * every character to a DebugConsole and to standard output. connect must succeed before any read
 * or write, since those use port directly. queryRaw sends a line through writeLine, then gathers
 * reply characters one at a time until the reply ends with the terminator or a wait times out.
 */
package IxriMex.DUT;

import com.fazecast.jSerialComm.SerialPort;

public class Serial {

	SerialPort port;
	
	private boolean DEBUG = true;
	private final DebugConsole debugConsole;
	
	private int CHAR_DELAY = 15;
	private int LINE_DELAY = 100;
	
	/**
	 * One-byte scratch array shared by read and write.
	 */
	private byte[] BUFFER = new byte[1];

	public Serial(DebugConsole console) {
		debugConsole = console;
	}
	
	
	public void delay(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	public synchronized boolean connect(String name) {
		try {
			port = SerialPort.getCommPort(name);
			port.setBaudRate(115200);
			return port.openPort();
		} catch(Exception e) {
			System.out.println(e.getMessage());
			return false;
		}
	}
	
	public synchronized void disconnect() {
		if(port != null) {
			port.closePort();
		}
		port = null;
	}
	
	public static String[] getSerialPortNames() {
		SerialPort[] ports = SerialPort.getCommPorts();
		String[] names = new String[ports.length];
		for(int i = 0; i < ports.length; ++i) {
			names[i] = ports[i].getSystemPortName();
		}
		return names;
	}
	
	public void debug(char c, boolean outgoing) {
		if(debugConsole != null) {
			debugConsole.append(Character.toString(c));
		}
		if(DEBUG) {
			System.out.print(c);
		}
	}
	
	public int bytesAvailable() {
		return port.bytesAvailable();
	}
	
	public char read() {
		port.readBytes(BUFFER, 1);
		char c = (char) BUFFER[0];
		debug(c, false);
		return c;
	}
	
	public void write(char c) throws InterruptedException {
		BUFFER[0] = (byte) c;
		port.writeBytes(BUFFER, 1);
		debug(c, true);
		delay(CHAR_DELAY);
	}
	
	/**
	 * Each character waits CHAR_DELAY, and the line ends with a carriage return plus LINE_DELAY,
	 * so "AT" takes at least 3 × 15 + 100 = 145 ms.
	 */
	public synchronized void writeLine(String line) throws InterruptedException {
		int n = line.length();
		for(int i = 0; i < n; ++i) {
			write(line.charAt(i));
		}
		write('\r');
		delay(LINE_DELAY);
	}
	
	/**
	 * Polls every millisecond for one byte; the timeout counts from the start of this call, so it
	 * bounds the wait for each character, not for a whole reply, and on timeout buffer is left
	 * unchanged.
	 */
	public boolean read(StringBuffer buffer, int timeoutMS) throws InterruptedException {
		long init = System.currentTimeMillis();
		int delta = 1;
		
		while(port.bytesAvailable() <= 0) {
			if(System.currentTimeMillis() - init > timeoutMS)
				return false;
			delay(delta);
		}
		
		char c = read();
		buffer.append(c);
		return true;
	}
	
	public synchronized String queryRaw(String query, String terminator, int timeoutMS) throws InterruptedException {
		StringBuffer buffer = new StringBuffer();
		writeLine(query);
		// A timeout ends the loop early, so the returned text may lack the terminator or be empty.
		while(!buffer.toString().endsWith(terminator)) {
			if(!read(buffer, timeoutMS))
				break;
		}
		return buffer.toString();
	}
	
}
