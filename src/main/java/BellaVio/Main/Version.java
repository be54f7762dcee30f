/*
 * Holds the version numbers the main window reports through Versioned.
 */
package BellaVio.Main;

public class Version {
	protected static final int MAJOR = 1;
	protected static final int MINOR = 3;
	protected static final int PATCH = 2;
}
