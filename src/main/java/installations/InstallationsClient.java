package installations;

/**
 * The installations service as a client: the id and auth token of InstallationsApi.
 */
public interface InstallationsClient extends InstallationsApi {
}
