/*
 * Version numbers that DalreZa_2 returns from its major, minor and patch getters.
 */
package DalreZa.Main;

public class Version {
    protected final static int MAJOR = 1;
    protected final static int MINOR = 0;
    protected final static int PATCH = 0;
}
