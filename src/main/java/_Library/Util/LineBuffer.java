/*
 * Splits a byte stream into text lines. Bytes collect until the terminator byte, then become a
 * String on a queue that getNextLine reads oldest first, returning null when the queue is empty.
 * The terminator is dropped, and bytes after the last terminator stay pending.
 */
package _Library.Util;

import java.util.LinkedList;
import java.util.Queue;

public class LineBuffer {
	
	private final byte lineTerminator;
	private Queue<Byte> lineBuffer = new LinkedList<Byte>();
	
	private Queue<String> lines = new LinkedList<String>();
	
	public LineBuffer(byte lineTerminator) {
		this.lineTerminator = lineTerminator;
	}
	
	public LineBuffer() {
		this((byte) '\n');
	}
	
	private void transferLineBufferToString() {
		int n = lineBuffer.size();
		byte[] buf = new byte[n];
		
		for(int i = 0 ; i < n ; i++) {
			buf[i] = lineBuffer.poll();
		}
		// Decodes with the platform default charset; an empty buffer, as from two terminators in a
		// row, queues an empty line.
		lines.add(new String(buf));
	}
	
	public void feed(byte b) {
		if(b == lineTerminator) {
			transferLineBufferToString();
		} else {
			lineBuffer.add(b);
		}
	}
	
	public String getNextLine() {
		if(lines.isEmpty()) {
			return null;
		} else {
			return lines.poll();
		}
	}
	
}
