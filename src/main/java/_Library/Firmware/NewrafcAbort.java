/*
 * Synchronized abort flag that a caller sets and an upload polls between steps.
 */
package _Library.Firmware;

public class NewrafcAbort {

	private boolean aborted;

	public synchronized void reset() {
		aborted = false;
	}

	public synchronized void abort() {
		aborted = true;
	}

	public synchronized boolean aborted() {
		return aborted;
	}

}
