/*
 * Drives periodic ad refreshes for one unit. startRefresh schedules doRefresh at a fixed delay on
 * TaskExecutor, and stopRefresh cancels it. The AtomicReference holds the running future, so at
 * most one schedule stays live per instance. Each tick asks the interceptor first and calls
 * refresh only when the interceptor returns false.
 */
package com.td.core.base

import com.td.common.tools.TaskExecutor
import com.td.common.utils.LogUtil
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicReference

/**
 * 广告刷新器
 */
interface AdRefresher {

    fun startRefresh(reason: String)
    fun stopRefresh(reason: String)

    class RefreshTask(
        private val intervalMillis: Long,
        private val unitId: String,
        private val refresh: () -> Unit,
        private val refreshInterceptor: () -> Boolean
    ) : AdRefresher {

        // Null means stopped. Start and stop both swap this value atomically, so each future is
        // cancelled by whichever call removes it.
        private val currentTask: AtomicReference<Future<*>?> = AtomicReference()

        private fun doRefresh() {
            // A true result skips only this tick, and the schedule asks again on the next
            // interval.
            val result = refreshInterceptor()
            if (result) {
                LogUtil.d("本次刷新被拦截掉了")
                return
            }

            refresh()
        }

        override fun startRefresh(reason: String) {
            LogUtil.d("try to start refresh, reason: $reason")

            if (currentTask.get() != null) {
                LogUtil.w("refresh task already started, no need to start again.")
                return
            }

            val runnable = Runnable(::doRefresh)
            // The first run also waits a full intervalMillis, so with 30000 the first refresh
            // comes about 30 s after start.
            val future = TaskExecutor.scheduleWithFixedDelay(runnable, intervalMillis, intervalMillis)

            // If two calls race past the null check, both schedule; the later swap returns the
            // earlier future, which is then cancelled so only one schedule remains.
            val old = currentTask.getAndSet(future)
            if (old != null) {
                LogUtil.w("You called startRefresh quickly, but that's okay, I've got you covered")
                old.cancel(false)
            }

            LogUtil.d("banner: $unitId start refresh, reason: $reason")
        }

        override fun stopRefresh(reason: String) {
            LogUtil.d("try to stop refresh, reason: $reason")

            val task = currentTask.getAndSet(null)
            if (task == null) {
                LogUtil.w("no refresh tasks need to be stopped.")
                return
            }

            LogUtil.d("banner: $unitId stop refresh, reason: $reason")
            // cancel(false) lets a refresh that is already running finish and stops only later
            // runs.
            task.cancel(false)
        }

    }

}
