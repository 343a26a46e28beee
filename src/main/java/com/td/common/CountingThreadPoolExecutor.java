/*
 * Scheduled thread pool that counts tasks while they are executing. The counter goes up in
 * beforeExecute and down in afterExecute, which the pool calls around each run on the worker
 * thread. getRunningCount and getQueuedTaskCount together show current load.
 */
package com.td.common;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CountingThreadPoolExecutor extends ScheduledThreadPoolExecutor {

    /**
     * Shared by all worker threads, so updates must be atomic.
     */
    @NotNull
    private final AtomicInteger runningCount = new AtomicInteger(0);

    public CountingThreadPoolExecutor(int corePoolSize) {
        super(corePoolSize);
    }

    public CountingThreadPoolExecutor(int corePoolSize, @Nullable ThreadFactory threadFactory) {
        super(corePoolSize, threadFactory);
    }

    public CountingThreadPoolExecutor(int corePoolSize, @Nullable RejectedExecutionHandler handler) {
        super(corePoolSize, handler);
    }

    public CountingThreadPoolExecutor(int corePoolSize, @Nullable ThreadFactory threadFactory, @Nullable RejectedExecutionHandler handler) {
        super(corePoolSize, threadFactory, handler);
    }

    @Override
    protected void beforeExecute(@Nullable Thread t, @Nullable Runnable r) {
        runningCount.incrementAndGet();
        super.beforeExecute(t, r);
    }

    @Override
    protected void afterExecute(@Nullable Runnable r, @Nullable Throwable t) {
        // afterExecute also runs when the task throws, so the count still drops.
        runningCount.decrementAndGet();
        super.afterExecute(r, t);
    }

    public final int getRunningCount() {
        return runningCount.get();
    }

    public final int getQueuedTaskCount() {
        // Counts tasks waiting in the delay queue, including scheduled ones that are not yet due.
        return super.getQueue().size();
    }
}
