package request;

/**
 * What a ConnectionManager is asked to send; KillSwitchTask only passes it on.
 */
public final class ConnectRequest {
}
