/*
 * Holds the major, minor and patch numbers returned by ATCommandTestTool.
 */
package RaldaTo.Main;

public class Version {
	protected static final int MAJOR=2;
	protected static final int MINOR=0;
	protected static final int PATCH=0;
}
