package NORROTEC.Main;

/**
 * Supplies the numbers returned by the version getters in NORROTEC_2.
 */
public class Version {
	protected static final int MAJOR = 2;
	protected static final int MINOR = 8;
	protected static final int PATCH = 7;
}
