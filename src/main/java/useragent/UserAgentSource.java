/*
 * A single-method interface that supplies the user agent string.
 */
package useragent;

/**
 * Gives the user agent string that requests name.
 */
public interface UserAgentSource {
    String getUserAgent();
}
