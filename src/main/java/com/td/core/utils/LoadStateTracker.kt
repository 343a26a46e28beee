/*
 * Logs each load state transition of a unit at debug level; it changes no state.
 */
package com.td.core.utils

import com.td.common.utils.LogUtil
import com.td.core.constants.LoadStatus

object LoadStateTracker {
    fun onStateChanged(unitId: String, oldState: LoadStatus, newState: LoadStatus) {
        LogUtil.d("load state of $unitId: $oldState -> $newState")
    }
}
