/*
 * The codes are not consecutive, NONE sends 0 and GLOBAL sends 2, so use getCode rather than the
 * ordinal.
 */
package heartbeat;

/**
 * Which heartbeat a request carries; the code is what is sent.
 */
public enum HeartBeatType {
    NONE(0),
    GLOBAL(2);

    private final int code;

    HeartBeatType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
