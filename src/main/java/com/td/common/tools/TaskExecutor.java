/*
 * Gives the app three ways to run work: on the main thread through one shared Handler, on a
 * bounded general pool, and on a separate scheduler for delayed and repeating tasks. execute logs
 * and drops work when the pool is saturated or shut down. Each scheduling call logs the
 * scheduler's running and queued counts first.
 */
package com.td.common.tools;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.td.common.CountingThreadPoolExecutor;
import com.td.common.utils.LogUtil;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor {

  private static final Handler mainHandler = new Handler(Looper.getMainLooper());

  private static final String tag = TaskExecutor.class.getName();


  /**
   * Sizes follow the CPU count: with 8 cores the pool keeps 4 core threads and may grow to 17, and
   * with 2 cores it keeps 2 and may grow to 5.
   */
  private static final int cpuCount = Runtime.getRuntime().availableProcessors();
  private static final int maxPoolSize = 2 * cpuCount + 1;
  private static final int corePoolSize = Math.max(2, Math.min(cpuCount - 1, 4));
  private static final int keepAliveSeconds = 30;

  /**
   * Threads beyond the core count start only once these 128 slots are full, so most bursts queue
   * rather than grow the pool.
   */
  private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(128);
  private static final ThreadPoolExecutor threadPool =
      new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveSeconds, TimeUnit.SECONDS,
          workQueue, new TaskExecutor.NamedThreadFactory());

  static {
    // Lets even core threads end after 30 idle seconds, so an idle pool holds no threads.
    threadPool.allowCoreThreadTimeOut(true);
  }

  /**
   * Scheduler threads are named TD-Scheduler#1, #2 and so on.
   */
  private static final CountingThreadPoolExecutor scheduler = new CountingThreadPoolExecutor(
      2, new ThreadFactory() {
    private final AtomicInteger threadNumber = new AtomicInteger(1);

    public Thread newThread(Runnable r) {
      return new Thread(r, "TD-Scheduler#" + threadNumber.getAndIncrement());
    }
  });

  public static void post(Runnable runnable) {
    postDelayed(runnable, 0);
  }

  /**
   * Runs on the main thread after timeOut milliseconds; zero still goes through the message queue
   * rather than running inline.
   */
  public static void postDelayed(Runnable runnable, long timeOut) {
    mainHandler.postDelayed(runnable, timeOut);
  }

  public static void execute(Runnable runnable) {
    // A full queue with every thread up to the maximum busy, or a shut-down pool, drops the task
    // with only a log entry, instead of letting the executor reject it.
    if ((threadPool.getQueue().remainingCapacity() == 0 && threadPool.getPoolSize() >= maxPoolSize)
        || threadPool.isShutdown()) {
      Log.e(tag, "线程池爆满警告，请查看是否开启了过多的耗时线程");
      return;
    }
    threadPool.execute(runnable);
  }

  /**
   * Delay is in milliseconds.
   */
  public static ScheduledFuture<?> schedule(Runnable runnable, long delay) {
    logTask("schedule");
    return scheduler.schedule(runnable, delay, TimeUnit.MILLISECONDS);
  }

  public static ScheduledFuture<?> scheduleWithFixedDelay(Runnable runnable, long initialDelay,
                                                          long delay) {
    logTask("scheduleWithFixedDelay");
    return scheduler.scheduleWithFixedDelay(runnable, initialDelay, delay, TimeUnit.MILLISECONDS);
  }

  /**
   * Counts are taken before the new task is handed over, so they do not include it.
   */
  private static void logTask(String method) {
    LogUtil.d(
        "method: " + method + ", activeTask: " + scheduler.getRunningCount() + ", " +
            "queuedTask: " + scheduler.getQueuedTaskCount());
  }

  /**
   * namePrefix is static, so constructing with a prefix renames threads made afterwards by every
   * instance, the general pool's factory included; each instance keeps its own counter starting at
   * 1.
   */
  public static class NamedThreadFactory implements ThreadFactory {
    public static String namePrefix = "TDThreadPool";
    private final AtomicInteger threadNumber = new AtomicInteger(1);

    public NamedThreadFactory(String namePrefix) {
      NamedThreadFactory.namePrefix = namePrefix;
    }

    public NamedThreadFactory() {
    }

    public Thread newThread(Runnable r) {
      return new Thread(r, namePrefix + "#" + threadNumber.getAndIncrement());
    }
  }
}
