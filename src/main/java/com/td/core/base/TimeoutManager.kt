/*
 * Keeps at most one pending timeout per unitId. scheduleTimeout replaces any earlier timeout for
 * the unit, cancelTimeout drops it, and a fired task removes its own entry before calling back.
 * All map changes run under the map's lock.
 */
package com.td.core.base

import com.td.common.tools.TaskExecutor
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Future

object TimeoutManager {

    private val pendingTasks = ConcurrentHashMap<String, Future<*>>()

    private fun onTimeoutFired(
        onTimeout: (unitId: String, requestId: String) -> Unit,
        unitId: String,
        requestId: String
    ) {
        // onTimeout在synchronized代码块外执行
        synchronized(pendingTasks) {
            // Removing the entry first means a cancelTimeout made from the callback finds nothing
            // to cancel.
            pendingTasks.remove(unitId)
        }

        onTimeout(unitId, requestId)
    }

    fun scheduleTimeout(
        unitId: String,
        requestId: String,
        timeoutMillis: Long,
        onTimeout: (unitId: String, requestId: String) -> Unit
    ) {
        synchronized(pendingTasks) {
            // The lock is re-entrant, so the earlier timeout for this unit is cancelled before its
            // replacement is stored under the same lock.
            cancelTimeout(unitId)

            val task = TaskExecutor.schedule(
                { onTimeoutFired(onTimeout, unitId, requestId) },
                timeoutMillis
            )
            pendingTasks[unitId] = task
        }
    }

    fun cancelTimeout(unitId: String) {
        synchronized(pendingTasks) {
            val task = pendingTasks.remove(unitId)
            if (task != null) {
                task.cancel(false)
            }
        }
    }

}
