/*
 * Holds the library's major, minor and patch version as constants.
 */
package _Library._Version;

public class Version {

    public static final int MAJOR = 1;
    public static final int MINOR = 8;
    public static final int PATCH = 1;
}
