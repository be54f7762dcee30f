/*
 * Measures how long a reported value has stayed unchanged: a new value resets the timer and
 * returns 0, and a repeated value returns the milliseconds since that reset.
 */
package NORROTEC.Main;

public class CountChangeDetector {
	private int value;
	private long initTime;
	
	private long getTime(){
		return System.currentTimeMillis();
	}
	
	public synchronized void initialize(){
		value = 0;
		initTime = getTime();
	}
	
	public synchronized int updateAndGetTimeSinceLastUpdate(int value){
		if(this.value==value) return (int)(getTime()-initTime);

		this.value = value;
		initTime = getTime();
		return 0;
	}
}
