package gms;

/**
 * What is known about the installed Google Play services.
 */
public interface GmsMetadata {
    /** The version code of Google Play services, 0 when it is not installed. */
    int getGmsVersionCode();

    /** Which instance-id implementation Play services offers: 0 when none. */
    int getIidImplementation();
}
