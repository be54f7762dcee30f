/*
 * Shared constants: an error marker value, a socket connect timeout of 5000 ms, rounding values
 * and a default real-time host and port.
 */
package BellaVio.Main;

public class Constants
{
	public static final int ERROR_VALUE = -999;
	public static final int SOCKET_CONNECT_TIMEOUT_MS = 5*1000;
	public static final double ROUND_EPSILON = 0.0000000000001;
	public static final double ROUND_MULTIPLIER = 10000.0;
	public static final String REAL_TIME_DEFAULT_IP = "192.168.1.143";
	public static final int REAL_TIME_DEFAULT_PORT = 12345;
}
