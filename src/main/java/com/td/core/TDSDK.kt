/*
 * Runs one-time asynchronous setup of the library's modules and remote settings and delivers the
 * result to every caller's callback. init posts doInit to TaskExecutor; doInit sets the log level,
 * stores the first config and the context, checks the appId, then calls handleInitRequest before
 * and inside initLock so only one caller moves the state to PROGRESS and starts modules and
 * settings. Callers arriving during PROGRESS wait in pendingCallbacks until SettingInitListener
 * sets SUCCESS or FAIL, notifies its own caller and drains the list. After FAIL a new call starts
 * the whole setup again.
 */
package com.td.core

import android.app.Application
import android.content.Context
import com.td.common.glide.ImageLoader
import com.td.common.tools.NetworkMonitor
import com.td.common.tools.TaskExecutor
import com.td.common.utils.LogUtil
import com.td.core.constants.LoadStatus
import com.td.core.constants.TDConst
import com.td.core.context.AppContextHolder
import com.td.core.http.TDHttpHelper
import com.td.core.setting.SettingManager
import com.td.core.track.TrackReporter
import com.td.core.track.TrackSender
import com.td.crash.TDCrash
import com.td.crash.config.CoreConfigurationBuilder

object TDSDK {

    /**
     * Only the first config passed is kept here; later calls still use their own config inside
     * doInit.
     */
    private var config: TDConfig? = null

    // 初始化状态值
    @Volatile
    internal var initState: LoadStatus = LoadStatus.PENDING

    // 互斥锁
    private val initLock = Any()

    // 等待初始化的回调列表及其操作锁
    private val pendingCallbacks = mutableListOf<InitCallback>()
    private val callbackLock = Any()
    @JvmStatic
    fun init(context: Context, config: TDConfig, callback: InitCallback) {
        TaskExecutor.execute(object : Runnable{
            override fun run() {
                doInit(config, context, callback)
            }
        })
    }

    // 处理初始化请求
    private fun handleInitRequest(callback: InitCallback):Boolean {
        // Returns true when the callback is handled, either notified now or queued; false for
        // PENDING or FAIL tells the caller to start setup itself.
        when (initState) {
            LoadStatus.SUCCESS -> {
                // 已初始化成功，直接回调
                notifyInitSuccess(callback)
                return true
            }
            LoadStatus.PROGRESS -> {
                // 正在初始化，加入等待队列
                // The state is read again under the lock that drains the list, so a callback is
                // never added after the final state was set and the list drained.
                synchronized(callbackLock) {
                    if (initState == LoadStatus.PROGRESS) {
                        pendingCallbacks.add(callback)
                        return true
                    }
                }
                // Reached only when the state left PROGRESS between the first read and the lock;
                // re-evaluating notifies at once on SUCCESS, or returns false on FAIL so the
                // caller retries setup.
                return handleInitRequest(callback)
            }
            else -> {}
        }
        return false
    }
    private fun initModules(config: TDConfig) {
        val context =  AppContextHolder.getContext()
        ImageLoader.init(context)
        NetworkMonitor.register(context)
        TDHttpHelper.init(HttpConfigProvider())
        try {
            // Catching Throwable keeps a missing crash module from aborting setup; the custom data
            // below is set only if the crash module starts.
            TDCrash.init((context.applicationContext as Application), CoreConfigurationBuilder()
                .addReportSender { return@addReportSender TrackSender.ReportSender::class.java }
                .enable()
                .build())
            TDCrash.setCustomData("app_id", config.appId.toString())
            TDCrash.setCustomData("ccpa", config.ccpa.toString())
            TDCrash.setCustomData("gdpr", config.gdpr.toString())
            TDCrash.setCustomData("coppa", config.coppa.toString())
        } catch (e: Throwable) {
            LogUtil.d("crash module init fail, class or module missed")
        }
    }

    private fun initSettings(appId: Int, callback: InitCallback) {
        SettingManager.init(appId, SettingInitListener(callback))
    }

    internal fun notifyInitSuccess(callback: InitCallback) {
        TrackReporter.report("INITIALIZATION_SUCCESS")
        LogUtil.i("sdk init success")
        callback.onSDKInitSuccess()
    }
    private fun notifyInitFail(callback: InitCallback, error: TDError) {
        TrackReporter.report("INITIALIZATION_FAIL")
        LogUtil.i("sdk init fail, error is $error")
        callback.onSDKInitFail(error)
    }

    /**
     * A null error means success; each waiting callback is notified once and removed, so the list
     * is empty afterwards, and callbacks run while callbackLock is held.
     */
    private fun clearWaitingCallbacks(error: TDError? = null) {
        synchronized(callbackLock) {
            val iterator = pendingCallbacks.iterator()
            while (iterator.hasNext()) {
                val callback = iterator.next()
                if (error != null) {
                    notifyInitFail(callback, error)
                } else {
                    notifyInitSuccess(callback)
                }
                iterator.remove()
            }
        }
    }

    private fun doInit(config: TDConfig, context:Context, callback: InitCallback) {
        // DEV level when TDConst reports initialized, otherwise the config's debug flag picks
        // DEBUG or PROD.
        val level = if (TDConst.isInitialized()) {
            LogUtil.LogLevel.DEV
        } else {
            if (config.debug) LogUtil.LogLevel.DEBUG else LogUtil.LogLevel.PROD
        }
        LogUtil.setLogLevel(level)
        LogUtil.i("start init SDK, \n$config \nSDK version is 2102")
        LogUtil.d("开始初始化TDSDK")
        if (this.config == null) this.config = config
        AppContextHolder.setContext(context)
        TrackReporter.report("INITIALIZATION")

        // The state is not changed here, so a call rejected for appId -1 leaves a later valid call
        // free to start setup.
        if (config.appId == -1) {
            notifyInitFail(callback, TDError.APP_ID_IS_EMPTY)
            return
        }

        // 第一次检查（快速路径）
        if (handleInitRequest(callback)) return

        synchronized(initLock) {
            // 第二次检查（防止多次初始化）-双重检查锁定模式
            if (handleInitRequest(callback)) return

            // PROGRESS is set under initLock before any module starts, so concurrent callers queue
            // instead of starting a second setup.
            initState = LoadStatus.PROGRESS
            initModules(config)
            initSettings(config.appId, callback)
        }
    }

    interface InitCallback {
        fun onSDKInitSuccess()
        fun onSDKInitFail(error: TDError)
    }


    fun isInitialized(): Boolean = initState == LoadStatus.SUCCESS

    class SettingInitListener(private val callback: InitCallback) : SettingManager.SettingInitCallback {
        override fun onSettingInitSuccess() {
            // The state is set before draining, so a callback queued under callbackLock is either
            // drained here or, on the recheck, sees SUCCESS and is notified directly.
            initState = LoadStatus.SUCCESS
            LogUtil.d("SDK初始化成功")
            val settingBean = SettingManager.getInitStrategy()
            LogUtil.d("SDK策略为 \nbidUrl: ${settingBean?.bidUrl}\ntrackUrl: ${settingBean?.trackUrl}\ncrashUrl: ${settingBean?.crashUrl}\nfeedbackUrl: ${settingBean?.feedbackUrl}\nrewardCallbackUrl: ${settingBean?.callbackUrl}")
            // SDK初始化成功后回调
            notifyInitSuccess(callback)
            // 通知其他的回调
            clearWaitingCallbacks()
        }
        override fun onSettingInitFail() {
            // FAIL is set before draining, so a caller arriving later gets false from
            // handleInitRequest and starts a new setup.
            initState = LoadStatus.FAIL
            LogUtil.d("SDK初始化失败，请求接口失败")
            val error = TDError.NETWORK_ERROR
            // 通知当前调用的回调
            notifyInitFail(callback, error)
            // 通知其他的回调
            clearWaitingCallbacks(error)
        }
    }

    class HttpConfigProvider : TDHttpHelper.HttpInitInfo {
        /**
         * Uses the same TDConst flag that selects the DEV log level in doInit.
         */
        override val isDebug: Boolean
            get() = TDConst.isInitialized()
        override val applicationContext: Context
            get() = AppContextHolder.getContext()
    }

    fun getTDConfig(): TDConfig? {
        return config
    }
}
