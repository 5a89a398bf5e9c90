/*
 * Runs an operation chosen by kind against a target object; kind 2 calls cleanUp on it.
 */
package tasks;

import dispatch.TaskSource;

/**
 * Runs one operation on its target as a task. Kind 2: clean up the TaskSource.
 */
public final class TaskAdapter implements Runnable {
    public final int kind;
    public final Object target;

    public TaskAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        // For kind 2 the target must be a TaskSource, or the cast throws ClassCastException.
        if (kind == 2) {
            ((TaskSource) target).cleanUp();
        }
    }
}
