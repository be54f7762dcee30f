/*
 * Turns an asset name into a classpath URL under a fixed asset folder, or returns null after
 * printing the stack trace if the lookup throws.
 */
package _Library.General;

import java.net.URL;

public class ResourceManager {
    public static final String RESOURCE_DIRECTORY = "/_Library/_Assets/";
    private static final ClassLoader loader = ResourceManager.class.getClassLoader();

    public static URL retrieve(String resource) {
        try {
            // The leading slash is cut because ClassLoader.getResource takes paths without one, so
            // "icon.png" becomes "_Library/_Assets/icon.png".
            return loader.getResource(RESOURCE_DIRECTORY.substring(1) + resource);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
