/*
 * Plain holder of version parts, fixed at construction, with no parsing or comparison here.
 */
package versions;

/**
 * A version as major.minor.patch with an optional prerelease text ("" when there is none).
 */
public final class Version {
    public final int major;
    public final int minor;
    public final int patch;
    public final String prerelease;

    /**
     * Values are stored exactly as given, without range checks.
     */
    public Version(int major, int minor, int patch, String prerelease) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.prerelease = prerelease;
    }
}
