/*
 * Callback run for each byte Serial's write method sends.
 */
package _Library.Serial._General;

public interface SerialWriteObserver {
	
	void serialByteWritten(byte b);
	
}
