/*
 * Wraps one TaskAction as the Runnable that a TaskQueue posts to its worker Handler. When run, it
 * acts only if the queue is still reachable through a weak reference and is started. It then calls
 * the action on the worker thread or hops to the main thread first, and hands any exception to the
 * queue's error listener on the main thread. Tasks equal each other by action alone, which lets
 * TaskQueue remove buffered tasks by action.
 */
package com.td.common.tools.queue;

import android.os.Handler;
import android.os.SystemClock;

import java.lang.ref.WeakReference;

/**
 * 任务调度类
 */
public class QueueTask implements Runnable {

  public static final int TYPE_POST = 1;
  public static final int TYPE_POST_AT_TIME = 2;
  public static final int TYPE_POST_DELAYED = 3;

  /**
   * True makes run post the action to the main thread instead of calling it on the worker thread.
   */
  private boolean onHandler;
  private final int type;
  /**
   * Absolute uptime for TYPE_POST_AT_TIME, a delay in milliseconds for TYPE_POST_DELAYED, ignored
   * for TYPE_POST.
   */
  private long time = 0;
  /**
   * Weak, so a pending task does not keep a dropped queue alive; if the queue is collected first,
   * the task does nothing.
   */
  private final WeakReference<TaskQueue> queueRef;

  private final TaskAction action;

  protected QueueTask(TaskQueue queue, TaskAction action) {
    this(false, queue, action);
  }

  protected QueueTask(boolean onHandler, TaskQueue queue, TaskAction action) {
    this(onHandler, queue, action, TYPE_POST, 0);
  }

  protected QueueTask(TaskQueue queue, TaskAction action, int type, long time) {
    this(false, queue, action, type, time);
  }

  protected QueueTask(boolean onHandler, TaskQueue queue, TaskAction action, int type, long time) {
    this.onHandler = onHandler;
    this.queueRef = new WeakReference<>(queue);
    this.action = action;
    this.type = type;
    this.time = time;
  }

  /**
   * A queue without a listener drops the error.
   */
  private void notifyError(final TaskQueue queue, final Exception error) {
    QueueErrorListener listener = queue.getListener();
    if (null != listener) {
      listener.onError(error, queue.getExtras());
    }
  }

  /**
   * A null handler or an unknown type posts nothing.
   */
  protected void schedule(Handler handler) {
    if (handler != null) {
      // The action is the token, so removeTask can find the posted task by its action.
      if (type == TYPE_POST) {
        handler.postAtTime(this, action, SystemClock.uptimeMillis());
      } else if (type == TYPE_POST_AT_TIME) {
        // An uptime already passed makes the task due at once.
        handler.postAtTime(this, action, time);
      } else if (type == TYPE_POST_DELAYED) {
        // The delay counts from this call, so a task buffered before start counts from start: 500
        // at uptime 10000 becomes 10500.
        handler.postAtTime(this, action, SystemClock.uptimeMillis() + time);
      }
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    QueueTask queueTask = (QueueTask) o;
    if (null != action) {
      return action.equals(queueTask.action);
    } else {
      return null == queueTask.action;
    }
  }

  @Override
  public int hashCode() {
    return null != action ? action.hashCode() : 0;
  }

  @Override
  public void run() {
    // The started check runs on the worker thread; when onHandler is set, the action then runs on
    // the main thread without checking again.
    if (null != queueRef && null != action) {
      final TaskQueue queue = queueRef.get();
      if (null != queue && queue.isStarted()) {
        if (onHandler) {
          queue.getMainHandler().post(() -> {
            try {
              action.doing(queue, queue.getExtras());
            } catch (Exception e) {
              notifyError(queue, e);
            }
          });
        } else {
          try {
            action.doing(queue, queue.getExtras());
          } catch (final Exception e) {
            // Errors from worker-thread actions are handed to the main thread, so the listener
            // always runs there.
            queue.getMainHandler().post(() -> notifyError(queue, e));
          }
        }
      }
    }
  }
}
