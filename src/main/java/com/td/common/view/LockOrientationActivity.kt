/*
 * Fixes an activity's screen orientation to the one it has when created. After super.onCreate, it
 * reads the configuration orientation and the display rotation and maps the pair to a fixed
 * requestedOrientation, so later device rotation no longer turns the screen.
 */
package com.td.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.Surface
import android.view.WindowManager

/**
 * @desc 锁定当前屏幕方向
 */
open class LockOrientationActivity : FullScreenActivity() {

    @SuppressLint("SourceLockedOrientationActivity")
    private fun lockOrientation() {
        val newConfig = resources.configuration
        val orientation = newConfig.orientation
        val rotation = (getSystemService(Context.WINDOW_SERVICE) as WindowManager)
            .defaultDisplay
            .rotation// 获取屏幕旋转方向

        // Pairs not listed, such as portrait with ROTATION_90, leave requestedOrientation
        // unchanged. Only an orientation that is neither portrait nor landscape sets UNSPECIFIED.
        when (orientation) { //判断当前屏幕方向
            Configuration.ORIENTATION_PORTRAIT -> {//竖屏
                when (rotation) {
                    Surface.ROTATION_0 -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    Surface.ROTATION_180 -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                }
            }
            Configuration.ORIENTATION_LANDSCAPE -> {//横屏
                when (rotation) {
                    Surface.ROTATION_90 -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    // For example, landscape at ROTATION_270 locks to REVERSE_LANDSCAPE rather
                    // than LANDSCAPE, so the content stays the way it is currently shown.
                    Surface.ROTATION_270 -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                }
            }
            else -> {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lockOrientation()
    }


}
