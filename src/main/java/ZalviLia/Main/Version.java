/*
 * Holds the major, minor and patch numbers of the program's version.
 */
package ZalviLia.Main;

public class Version{
	
	protected static final int MAJOR=1;
	protected static final int MINOR=2;
	protected static final int PATCH=0;
}
