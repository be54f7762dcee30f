/*
 * Drives one serial port through jSerialComm at 115200 baud, moving one byte at a time through
 * shared one-byte buffers. Writes go out character by character with a sleep after each, echo to
 * standard output when enabled, and are reported to the write observer. Bytes taken in by the
 * read, flush and query paths are reported to the read observer and echoed in the same way.
 * connect must succeed before any read or write, since those use the port field directly. query
 * joins the two sides: it writes a line, then reads until the reply ends with the terminator or a
 * byte fails to arrive in time.
 */
package _Library.Serial._General;

import com.fazecast.jSerialComm.SerialPort;

public class Serial {
	
	private boolean printInputToSTDOUT = true;
	private boolean printOutputToSTDOUT = true;
	
	private SerialPort port;
	private boolean isConnected;
	/**
	 * Milliseconds slept after each character sent through write.
	 */
	private int charDelay = 10;
	/**
	 * Milliseconds slept once at the end of each writeLine, on top of the per-character sleeps.
	 */
	private int lineDelay = 10;
	
	// Do not allocate any more buffers than necessary
	private byte[] READ_BUFFER = new byte[1];
	private byte[] WRITE_BUFFER = new byte[1];
	
	/**
	 * Observers are read and replaced only through the synchronized methods below, so an I/O
	 * thread sees registrations made on another thread.
	 */
	private SerialReadObserver serialReadObserver;
	private SerialWriteObserver serialWriteObserver;
	
	public void setPrintInputToSTDOUT(boolean value) {
		printInputToSTDOUT = value;
	}
	
	public void setPrintOutputToSTDOUT(boolean value) {
		printOutputToSTDOUT = value;
	}
	
	public SerialPort getSerialPort() {
		return port;
	}
	
	public int getCharDelay() {
		return charDelay;
	}
	
	public int getLineDelay() {
		return lineDelay;
	}
	
	public void setCharDelay(int value) {
		charDelay = value;
	}
	
	public void setLineDelay(int value) {
		lineDelay = value;
	}
	
	/**
	 * The port field is replaced even if the port fails to open. On an exception false is returned
	 * and isConnected keeps its old value.
	 */
	public boolean connect(String serialPortName) {
		try {
			port = SerialPort.getCommPort(serialPortName);
			port.setBaudRate(115200);
			isConnected = port.openPort();
			return isConnected;
		} catch(Exception e) {
			e.printStackTrace();
			System.out.println(e.getMessage());
			return false;
		}
	}
	
	/**
	 * Closes the port only if connect has created one; the flag is cleared either way.
	 */
	public void disconnect() {
		if(port != null) {
			port.closePort();
		}
		isConnected = false;
	}
	
	public boolean isConnected() {
		return isConnected;
	}
	
	/**
	 * Needs no open port; names come in the order getCommPorts lists them.
	 */
	public static String[] getSerialPortNames() {
		SerialPort[] ports = SerialPort.getCommPorts();
		String[] names = new String[ports.length];
		for(int i = 0 ; i < ports.length ; i++) {
			names[i] = ports[i].getSystemPortName();
		}
		return names;
	}
	
	/**
	 * Sends the byte alone, with no echo, observer call or delay.
	 */
	public void writeRaw(byte b) {
		WRITE_BUFFER[0] = b;
		port.writeBytes(WRITE_BUFFER, 1);
	}
	
	/**
	 * The byte cast keeps only the low 8 bits of the char. Every character is followed by a
	 * charDelay sleep.
	 */
	public void write(char c) throws InterruptedException {
		writeRaw((byte) c);
		if(printOutputToSTDOUT) {
			System.out.print(c);
		}
		SerialWriteObserver serialWriteObserver = getSerialWriteObserver();
		if(serialWriteObserver != null) {
			serialWriteObserver.serialByteWritten((byte) c);
		}
		Thread.sleep(getCharDelay());
	}
	
	/**
	 * Unlike the write methods, an interruption here is printed and swallowed, so the caller
	 * returns normally.
	 */
	public void delay(int millis) {
		try {
			Thread.sleep(millis);
		} catch(InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each character sleeps charDelay, then the line sleeps lineDelay once. For example, "AB"
	 * plus "\r" at the defaults sleeps 3*10 + 10 = 40 ms.
	 */
	public void writeLine(String line, String terminator) throws InterruptedException {
		int n = line.length();
		for(int i = 0 ; i < n ; i++) {
			write(line.charAt(i));
		}
		int m = terminator.length();
		for(int i = 0 ; i < m ; i++) {
			write(terminator.charAt(i));
		}
		Thread.sleep(getLineDelay());
	}
	
	/**
	 * The line is ended with a carriage return.
	 */
	public void writeLine(String line) throws InterruptedException {
		writeLine(line, "\r");
	}
	
	public int bytesAvailable() {
		return port.bytesAvailable();
	}
	
	public boolean availableBytesExist() {
		if(bytesAvailable() > 0) return true;
		else return false;
	}
	
	/**
	 * Spins without sleeping and returns only once a byte is waiting.
	 */
	public void blockUntilAvailableBytesExist() {
		while(!availableBytesExist());
	}
	
	/**
	 * The observer sees each byte before it is echoed.
	 */
	private void optionallyWriteToReadObserver(byte b) {
		SerialReadObserver serialReadObserver = getSerialReadObserver();
		if(serialReadObserver != null) {
			serialReadObserver.serialByteRead(b);
		}
		if(printInputToSTDOUT) {
			System.out.print((char) b);
		}
	}
	
	/**
	 * Returns -1 when nothing is waiting or the read returns no byte, else the byte as 0..255.
	 */
	public int readNonBlocking() {
		if(port.bytesAvailable() > 0) {
			if(port.readBytes(READ_BUFFER, 1) > 0) {
				byte b = READ_BUFFER[0];
				optionallyWriteToReadObserver(b);
				// Masking keeps a 0xFF byte as 255, so it cannot be mistaken for the -1 that means
				// nothing was read.
				return b & 0xff;
			} else {
				return -1;
			}
		} else {
			return -1;
		}
	}
	
	/**
	 * Returns the raw signed byte rather than the 0..255 value that readNonBlocking gives.
	 */
	public byte readBlocking() {
		blockUntilAvailableBytesExist();
		port.readBytes(READ_BUFFER, 1);
		byte b = READ_BUFFER[0];
		optionallyWriteToReadObserver(b);
		return b;
	}
	
	/**
	 * Polls every millisecond and returns false once more than timeout ms pass with nothing
	 * waiting; otherwise it appends one byte as a char and returns true. With timeout 50 and a
	 * silent line it gives up after about 51 ms.
	 */
	public boolean read(StringBuffer buffer, int timeout) throws InterruptedException {
		long initTime = System.currentTimeMillis();
		while(!availableBytesExist()) {
			if((System.currentTimeMillis() - initTime) > timeout) {
				return false;
			} else {
				Thread.sleep(1);
			}
		}
		port.readBytes(READ_BUFFER, 1);
		byte b = READ_BUFFER[0];
		buffer.append((char) b);
		optionallyWriteToReadObserver(b);
		return true;
	}
	
	/**
	 * Drains only what is waiting now, still passing each byte to the observer and echo, and
	 * returns how many bytes it took. Bytes that arrive after the loop finds none stay queued.
	 */
	public int flush() throws InterruptedException {
		int count = 0;
		while(availableBytesExist()) {
			port.readBytes(READ_BUFFER, 1);
			byte b = READ_BUFFER[0];
			optionallyWriteToReadObserver(b);
			count++;
		}
		return count;
	}
	
	/**
	 * The request always ends in a carriage return; terminator only marks the end of the reply.
	 * The timeout applies to each byte, not the whole reply, and on a timeout the partial text is
	 * returned. With a newline terminator and the reply O, K, newline, the loop reads three bytes
	 * and returns all three.
	 */
	public String query(String line, String terminator, int timeout) throws InterruptedException {
		StringBuffer buffer = new StringBuffer();
		writeLine(line);
		while(!buffer.toString().endsWith(terminator)) {
			if(!read(buffer, timeout)) {
				break;
			}
		}
		return buffer.toString();
	}
	
	public synchronized SerialReadObserver getSerialReadObserver() {
		return serialReadObserver;
	}
	
	public synchronized SerialWriteObserver getSerialWriteObserver() {
		return serialWriteObserver;
	}
	
	public synchronized void registerSerialReadObserver(SerialReadObserver serialReadObserver) {
		this.serialReadObserver = serialReadObserver;
	}
	
	public synchronized void registerSerialWriteObserver(SerialWriteObserver serialWriteObserver) {
		this.serialWriteObserver = serialWriteObserver;
	}
	
	public synchronized void deregisterSerialReadObserver() {
		serialReadObserver = null;
	}
	
	public synchronized void deregisterSerialWriteObserver() {
		serialWriteObserver = null;
	}
	
}
