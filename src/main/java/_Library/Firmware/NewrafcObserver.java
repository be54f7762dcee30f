/*
 * Callbacks through which an upload reports its step count, current step, progress, MAC addresses
 * read and final outcome.
 */
package _Library.Firmware;

public interface NewrafcObserver {
	public void notifyLevelCount(int count);
	public void notifyLevel(int level, String text);
	public void notifyPercentage(double percentage);
	public void notifyComplete();
	public void notifyReadMACAddress(String macAddress, int index);
	public void notifyFail(String message);
	public void notifyAbort();
}
