/*
 * Version numbers returned by DM_2's program-info getters.
 */
package DM.Main;

public class Version {
	protected static final int MAJOR = 2;
	protected static final int MINOR = 5;
	protected	static final int PATCH = 8;
}
