/*
 * Immutable holder; InstallationsApi.getToken completes with one of these.
 */
package installations;

/**
 * An auth token of this app installation.
 */
public final class AuthToken {
    public final String token;

    public AuthToken(String token) {
        this.token = token;
    }
}
