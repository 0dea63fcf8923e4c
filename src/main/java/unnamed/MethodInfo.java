/*
 * Immutable pair of strings fixed at construction; the version string lives in the field named
 * url.
 */
package unnamed;

/**
 * One method a camera service offers (getMethodTypes): its name and the API version to call it
 * with, e.g. "1.0".
 */
public final class MethodInfo {
    public final String name;
    public final String url;

    public MethodInfo(String name, String url) {
        this.name = name;
        this.url = url;
    }
}
