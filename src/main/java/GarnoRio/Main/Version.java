/*
 * Major, minor and patch numbers the main frame reports as its version.
 */
package GarnoRio.Main;

public class Version {
	protected static final int MAJOR = 1;
	protected static final int MINOR = 0;
    protected static final int PATCH = 0;
}
