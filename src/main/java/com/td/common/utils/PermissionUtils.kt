/*
 * Checks runtime permissions through ContextCompat, treating all of them as granted below API 23,
 * where runtime permissions do not exist.
 */
package com.td.common.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.annotation.Size
import androidx.core.content.ContextCompat

object PermissionUtils {

    /**
     * Returns true if all the given permissions are granted.
     */
    @JvmStatic
    fun hasPermissions(context: Context, @Size(min = 1) vararg perms: String): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            LogUtil.d("API version < M, returning true by default")
            return true
        }

        // Returns false at the first denied permission; an empty perms array skips the loop and
        // returns true.
        for (perm in perms) {
            val hasPerm = ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED
            if (!hasPerm) {
                return false
            }
        }
        return true
    }
}
