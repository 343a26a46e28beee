/*
 * Keeps one shared load status per unitId for all loader subclasses, stored in a companion map of
 * atomic references, so every loader instance sees the same state for a unit. Writes go through
 * getStateRef, which creates a PENDING entry on first use. setStatus overwrites the status
 * unconditionally, while compareAndSetStatus changes it only from an expected value. Both report
 * successful changes to LoadStateTracker and the log, and reads through getStatus never create
 * entries.
 */
package com.td.core.base.load

import com.td.common.utils.LogUtil
import com.td.core.constants.LoadStatus
import com.td.core.utils.LoadStateTracker
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference

/**
 * 提供了读写load状态的基础操作
 */
abstract class BaseLoader {

    companion object {
        private val loadStatuses = ConcurrentHashMap<String, AtomicReference<LoadStatus>>()
    }

    /**
     * 获取指定unitId对应的加载task的状态
     */
    private fun getStateRef(unitId: String): AtomicReference<LoadStatus> {
        val loadStatus = loadStatuses[unitId]
        if (loadStatus != null) return loadStatus

        val newStatus = AtomicReference(LoadStatus.PENDING)
        // If another thread inserted between the lookup and this put, its reference is returned
        // instead of ours, so every caller works on the one stored reference.
        return loadStatuses.putIfAbsent(unitId, newStatus) ?: newStatus
    }

    /**
     * 强制设置load task的状态为指定值
     */
    protected fun setStatus(unitId: String, state: LoadStatus) {
        val oldState = getStateRef(unitId).getAndSet(state)
        LoadStateTracker.onStateChanged(unitId, oldState, state)
        LogUtil.d("Force change load state: $unitId, $oldState -> $state")
    }

    /**
     * CAS修改load task状态，如果原来是[expected]，则修改为[new]
     */
    protected fun compareAndSetStatus(unitId: String, expected: LoadStatus, new: LoadStatus): Boolean {
        val statusRef = getStateRef(unitId)
        // Logging expected as the old state is accurate only on success, because the swap succeeds
        // only when the value equalled expected.
        val oldState = expected
        return if (statusRef.compareAndSet(expected, new)) {
            LoadStateTracker.onStateChanged(unitId, oldState, new)
            LogUtil.d("CAS change load state success: $unitId, $oldState -> $new")
            true
        } else {
            // This value is read after the failed swap, so it may already differ from what made
            // the swap fail, and it is used only for the log.
            val currentState = statusRef.get()
            LogUtil.w("CAS change load state failed: $unitId, expected=$expected, current=$currentState")
            false
        }
    }

    /**
     * 获取指定unitId对应的load task的状态
     */
    protected fun getStatus(unitId: String): LoadStatus? {
        // A blank id reports FAIL without touching the map.
        if (unitId.isBlank()) {
            return LoadStatus.FAIL
        }
        // Returns null for a unit that has never been written, not PENDING, so isLoading returns
        // false for it.
        return loadStatuses[unitId]?.get()
    }

    /**
     * 判断指定unitId对应的load task是否正在进行加载
     */
    protected fun isLoading(unitId: String): Boolean {
        return getStatus(unitId) == LoadStatus.PROGRESS
    }
}
