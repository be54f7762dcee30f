/*
 * Contract for types that report a program title and major, minor and patch version numbers.
 */
package _Library.General;

public interface Versioned {
    String getProgramTitle();
    int getMajorVersion();
    int getMinorVersion();
    int getPatchVersion();
}
