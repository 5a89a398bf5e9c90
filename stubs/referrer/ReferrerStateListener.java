// Stand-in for the install-referrer client library's state listener: the setup result of a connection
// (a response code of ReferrerClient) and its loss.
package referrer;

public interface ReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
