/*
 * A one-method callback that hands a String result to whoever implements it.
 */
package app.tasks;

/**
 * Receives a string result.
 */
public interface ResultSink {
    void deliver(String result);
}
