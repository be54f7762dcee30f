/*
 * Holds the version numbers returned by the window's Versioned methods.
 */
package Seldafen;

public class Version {
    protected static final int MAJOR = 1;
    protected static final int MINOR = 0;
    protected static final int PATCH = 0;
}
