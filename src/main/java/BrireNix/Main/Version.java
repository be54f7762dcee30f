package BrireNix.Main;

/**
 * Numbers reported by BrireNix_2 through Versioned.
 */
public class Version {
	
	protected static final int MAJOR = 1;
	
	protected static final int MINOR = 0;
	
	protected static final int PATCH = 0;
	
}
