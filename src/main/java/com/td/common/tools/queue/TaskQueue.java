/*
 * Runs tasks one at a time on its own HandlerThread, delivering some actions on the main thread.
 * Posts made while not started are buffered in tasks and flushed to the worker Handler, in the
 * order added, when start runs; after that each post goes straight to the Handler. Post methods
 * without Immediate run the action on the main thread, the Immediate ones on the queue thread.
 * quit stops the thread and drops the handlers, and a later start builds a fresh thread; errors go
 * to the listener set by start or setListener.
 */
package com.td.common.tools.queue;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 队列管理类
 *
 * <p>
 * 1、队列启动以后才可以有效添加任务，否则会缓存在本地；
 * 2、队列没有启动任务不会执行；
 * 3、队列退出后再启动，已添加的任务不会继续执行；
 * </p>
 */
public class TaskQueue {

  /**
   * Recreated in start after quit nulls it, since a quit HandlerThread cannot be started again.
   */
  private volatile HandlerThread thread;
  /**
   * Volatile so posting threads see start and quit; every QueueTask reads it before running its
   * action.
   */
  private volatile boolean started = false;
  private Handler workerHandler;
  /**
   * Created lazily by getMainHandler; main-thread hops and error reports go through it, which lets
   * clear remove them.
   */
  private Handler mainHandler;
  private QueueErrorListener listener;
  private String name = "TDQueue";
  /**
   * Buffer for tasks posted while not started; it allows duplicates, and removal by action takes
   * only the first match.
   */
  private LinkedBlockingQueue<QueueTask> tasks = new LinkedBlockingQueue<>();

  /**
   * One Bundle shared by every action of the queue; quit empties it.
   */
  private Bundle extras;
  /**
   * Thread priority for the HandlerThread; 0 is the default.
   */
  private int priority;

  public TaskQueue(String name) {
    this(name, 0);
  }

  public TaskQueue(String name, int priority) {
    this.name = name;
    this.priority = priority;
    this.extras = new Bundle();
    thread = new HandlerThread(name, priority);
  }

  public static TaskQueue createDefault() {
    return TaskQueue.create("ThingQueue");
  }

  public static TaskQueue create(String name) {
    return new TaskQueue(name);
  }

  /**
   * The listener is assigned before the started check, so every call replaces it.
   */
  public synchronized TaskQueue start(QueueErrorListener listener) {
    this.listener = listener;

    if (isStarted()) return this;

    if (thread == null) {
      thread = new HandlerThread(name, priority);
    }

    // A thread can be started only once, so start is skipped unless it is still new.
    if (thread.getState().equals(Thread.State.NEW)) {
      thread.start();
    }
    // getLooper blocks until the new thread has prepared its looper.
    workerHandler = new Handler(thread.getLooper());
    // Set once the handler exists, so a post from another thread never sees a started queue
    // without one.
    started = true;

    // 处理启动之前已经添加的任务
    for (QueueTask task : tasks) {
      // Flushed in the order added; delayed tasks count their delay from now, not from when they
      // were posted.
      task.schedule(workerHandler);
    }
    tasks.clear();
    return this;
  }

  /**
   * 以空监听启动队列，已启动时不做处理
   */
  public TaskQueue restart() {
    // Passes null, so an already started queue loses its listener here too.
    return start(null);
  }

  /**
   * Blocks the queue thread for time milliseconds, so every later task on that thread waits,
   * main-thread actions included, since their hop is posted from there; an interrupt ends the
   * sleep early and is ignored.
   */
  public TaskQueue sleep(final long time) {
    return postImmediate(new TaskAction() {
      @Override
      public void doing(TaskQueue queue, Bundle extras) {
        try {
          Thread.sleep(time);
        } catch (Exception e) {
        }
      }
    });
  }

  /**
   * 回调在主线程执行
   */
  public TaskQueue post(TaskAction action) {
    if (null != action) {
      QueueTask task = new QueueTask(true, this, action);

      // 未启动，缓存任务
      if (!started) {
        tasks.add(task);
        return this;
      }

      // A null handler drops the task.
      Handler handler = workerHandler;
      if (null != handler) {
        task.schedule(handler);
      }
    }
    return this;
  }

  /**
   * 回调在队列线程执行
   */
  public TaskQueue postImmediate(TaskAction action) {
    if (action != null) {
      QueueTask task = new QueueTask(this, action);

      // 缓存加入
      if (!started) {
        tasks.add(task);
        return this;
      }

      Handler handler = workerHandler;
      if (handler != null) {
        task.schedule(handler);
      }
    }
    return this;
  }

  /**
   * 回调在主线程执行
   */
  public TaskQueue postAtTime(long uptimeMillis, TaskAction action) {
    if (action != null) {
      QueueTask task = new QueueTask(true, this, action,
          QueueTask.TYPE_POST_AT_TIME, uptimeMillis);
      if (!started) {
        tasks.add(task);
        return this;
      }

      Handler handler = workerHandler;
      if (handler != null) {
        task.schedule(handler);
      }
    }
    return this;
  }

  /**
   * 回调在队列线程执行
   */
  public TaskQueue postAtTimeImmediate(long uptimeMillis, TaskAction action) {
    if (action != null) {
      QueueTask task = new QueueTask(this, action,
          QueueTask.TYPE_POST_AT_TIME, uptimeMillis);
      if (!started) {
        tasks.add(task);
        return this;
      }

      Handler handler = workerHandler;
      if (handler != null) {
        task.schedule(handler);
      }
    }
    return this;
  }

  /**
   * 回调在主线程执行
   */
  public TaskQueue postDelayed(long delayMillis, TaskAction action) {
    if (action != null) {
      QueueTask task = new QueueTask(true, this, action,
          QueueTask.TYPE_POST_DELAYED, delayMillis);
      if (!started) {
        tasks.add(task);
        return this;
      }

      Handler handler = workerHandler;
      if (handler != null) {
        task.schedule(handler);
      }
    }
    return this;
  }

  /**
   * 回调在队列线程执行
   */
  public TaskQueue postDelayedImmediate(long delayMillis, TaskAction action) {
    if (action != null) {
      QueueTask task = new QueueTask(this, action,
          QueueTask.TYPE_POST_DELAYED, delayMillis);
      if (!started) {
        tasks.add(task);
        return this;
      }

      Handler handler = workerHandler;
      if (handler != null) {
        task.schedule(handler);
      }
    }
    return this;
  }

  public void removeTask(TaskAction action) {
    if (action != null) {
      // Tasks compare equal by action alone, and are posted with their action as the token, so
      // this matches any pending task holding the same action regardless of type or time.
      QueueTask task = new QueueTask(this, action);
      if (!started) {
        // Before start only the first buffered task with this action is removed; after start every
        // pending one is.
        tasks.remove(task);
        return;
      }

      Handler handler = workerHandler;
      if (handler != null) {
        handler.removeCallbacksAndMessages(action);
      }
    }
  }

  /**
   * Removes every pending worker post, every main-thread hop and error report queued through
   * getMainHandler, and the buffer; actions already running finish.
   */
  public void clear() {
    if (workerHandler != null) {
      workerHandler.removeCallbacksAndMessages(null);
    }

    if (mainHandler != null) {
      mainHandler.removeCallbacksAndMessages(null);
    }
    tasks.clear();
  }

  /**
   * 释放队列
   */
  @SuppressLint("NewApi")
  public void quit() {
    // started goes false first, so tasks the worker thread still runs skip their actions.
    // quitSafely lets due messages run and drops later ones, and main-thread hops already posted
    // are not removed. Tasks posted after this are buffered and run on the next start. A second
    // call fails on the null thread, and the exception is swallowed.
    try {
      started = false;
      thread.quitSafely();
      thread = null;
      workerHandler = null;
      mainHandler = null;
      extras.clear();
    } catch (Exception e) {
    }
  }

  public Bundle getExtras() {
    return extras;
  }

  /**
   * Not synchronized; bound to the main looper, so it can be created on first use from any thread.
   */
  public Handler getMainHandler() {
    if (mainHandler == null) {
      mainHandler = new Handler(Looper.getMainLooper());
    }
    return mainHandler;
  }

  public boolean isStarted() {
    return started;
  }

  public QueueErrorListener getListener() {
    return listener;
  }

  public void setListener(QueueErrorListener listener) {
    this.listener = listener;
  }
}
