package installations;

import tasks.PendingResult;

/**
 * The id of this app installation and its auth token.
 */
public interface InstallationsApi {
    /** Completes with the installation id, a String. */
    PendingResult getId();

    /** Completes with the installation's AuthToken. */
    PendingResult getToken();
}
