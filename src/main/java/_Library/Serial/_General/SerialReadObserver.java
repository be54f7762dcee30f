/*
 * Callback run for each byte Serial reads, before it is echoed.
 */
package _Library.Serial._General;

public interface SerialReadObserver {
	
	void serialByteRead(byte b);
	
}
