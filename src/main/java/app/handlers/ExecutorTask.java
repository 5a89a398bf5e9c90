/*
 * Pairs a Runnable with the Executor meant to run it, and links such pairs through the mutable
 * next field; EMPTY leaves both null.
 */
package app.handlers;

import java.util.concurrent.Executor;

public final class ExecutorTask {
  public static final ExecutorTask EMPTY = new ExecutorTask();
  public ExecutorTask next;
  public final Runnable task;
  public final Executor executor;

  public ExecutorTask() {
    this.task = null;
    this.executor = null;
  }

  public ExecutorTask(Executor executor, Runnable runnable) {
    this.task = runnable;
    this.executor = executor;
  }
}
