/*
 * Fixed version numbers that the editor window reports through Versioned.
 */
package IxriMex.Main;

public class Version
{
	public static final int MAJOR;
	public static final int MINOR;
	public static final int PATCH;
	
	static
	{
		MAJOR = 2;
		MINOR = 7;
		PATCH = 0;
	}
}
