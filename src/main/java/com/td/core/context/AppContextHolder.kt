/*
 * Holds the process-wide application context and Application, and counts started host activities
 * to tell whether the app is in the foreground. setContext stores the application context and
 * passes it to setApplication when it is an Application, which registers the lifecycle callbacks.
 * The count rises on each start and falls on each stop.
 */
package com.td.core.context

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

object AppContextHolder {

    private var context: Context? = null
    private var application: Application? = null

    // Started activities of the host app, counted by the lifecycle callbacks.
    private var startedActivities = 0

    @JvmStatic
    fun setContext(context: Context) {
        this.context = context.applicationContext
        val app = context.applicationContext
        if (app is Application) setApplication(app)
    }

    @JvmStatic
    fun getContext(): Context = context ?: getApplication()

    @JvmStatic
    fun setApplication(application: Application) {
        // The identity check stops a second registration, which would count every start and stop
        // twice.
        if (this.application === application) return
        this.application = application
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                startedActivities++
            }

            override fun onActivityStopped(activity: Activity) {
                startedActivities--
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    /**
     * Throws NullPointerException when no Application was ever set; getContext falls back to this
     * when no context was stored.
     */
    @JvmStatic
    fun getApplication(): Application = application!!

    /**
     * When activity A opens activity B, B starts before A stops, so the count goes 1, 2, 1 and
     * stays positive throughout.
     */
    @JvmStatic
    fun isAppForeground(): Boolean = startedActivities > 0
}
