package DranoRo.Main;

/**
 * Version numbers reported by DranoRo_2, which reads them from within the same package.
 */
public class Version
{
	protected static final int MAJOR=6;
	protected static final int MINOR=0;
	protected static final int PATCH=0;
}
