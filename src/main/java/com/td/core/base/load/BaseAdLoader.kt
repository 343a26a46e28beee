/*
 * Loads one ad bean for a placement id, from the DAO cache when a valid bean is stored there and
 * otherwise by posting a bid request, and reports the outcome to a loader listener. loadAd runs
 * its guards in order (SDK initialized, non-empty id, not already loading) and marks the placement
 * in progress under a per-id lock. It then starts a timeout and hands the bean to
 * loadWithCallbacks, which may run the WebView check before onLoadSuccess. Success, failure and
 * timeout each move the per-placement status with a compare-and-set from the state just read, so
 * once one has moved it, the others log and stop. Listener calls are posted through TaskExecutor
 * and go through a weak reference.
 */
package com.td.core.base.load

import androidx.annotation.MainThread
import com.td.common.nohttp.rest.Response
import com.td.common.tools.TaskExecutor
import com.td.common.tools.WebViewChecker
import com.td.common.utils.LogUtil
import com.td.core.TDError
import com.td.core.TDSDK
import com.td.core.base.TimeoutManager
import com.td.core.base.bean.BaseAdBean
import com.td.core.constants.LoadStatus
import com.td.core.context.AppContextHolder
import com.td.core.http.HttpParams
import com.td.core.http.JsonResponseCallback
import com.td.core.http.TDHttpHelper
import com.td.core.setting.SettingManager
import com.td.core.track.TrackReporter
import java.lang.ref.WeakReference
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * When weak is true the loader holds the listener only weakly, so it may be collected and its
 * callbacks then dropped.
 */
abstract class BaseAdLoader<Bean : BaseAdBean, Config : AdLoadConfig, Dao : LoadDao<Bean>>(
    protected val unitId: String,
    protected val config: Config,
    loaderListener: LoaderLoadListener<Bean>,
    weak: Boolean
) : BaseLoader() {

    protected abstract fun getDao(): Dao
    protected abstract fun parseResponse(data: String): Bean

    open fun loadAd() {
        LogUtil.i("load ad, placementId is $unitId")
        // Subclasses that return true from isRefresh get REFRESH-prefixed events here and in the
        // success, failure and timeout events below.
        val trackName = if (isRefresh()) "REFRESH" else "LOAD"
        TrackReporter.track(trackName, unitId)

        // Each guard reports its own error and returns early; only the last one changes the status
        // to PROGRESS.
        if (!ensureSdkReady()) return
        if (!ensureUnitValid()) return
        if (!ensureNotLoading()) return
        if (!startLoadingState()) return

        // A cached bean skips the network but still gets a timeout, keyed by the bean id in place
        // of a request id.
        val cached = loadFromCache()
        if (cached != null) {
            TrackReporter.track("AD_LOAD_CACHE", cached)
            startTimeout(cached.id)
            loadWithCallbacks(cached)
            return
        }
        requestAd()
    }

    /**
     * Merged after the base parameters, so a key such as "id" or "placementId" returned here
     * replaces the base value.
     */
    protected open fun getExtraParams(): Map<String, Any>? = null

    // Whether a loaded bean has to pass the WebView availability check before it is delivered.
    open val isCacheEnabled: Boolean = true

    open fun isRefresh(): Boolean = false

    /**
     * Every callback goes through this reference; the strong field below only keeps the listener
     * reachable.
     */
    private val listenerRef: WeakReference<LoaderLoadListener<Bean>> = WeakReference(loaderListener)

    // Strong reference that keeps the listener alive unless it is meant to be held only weakly.
    private var loaderListener: LoaderLoadListener<Bean>? = null

    init {
        if (!weak) {
            this.loaderListener = loaderListener
        }
    }

    // region Loading orchestration

    private fun ensureSdkReady(): Boolean {
        if (!TDSDK.isInitialized()) {
            notifyFailure(TDError.SDK_HAS_NOT_BEEN_INITIALIZED)
            return false
        }
        return true
    }

    private fun ensureUnitValid(): Boolean {
        if (unitId.isEmpty()) {
            // Posted directly rather than through notifyFailure, so no status changes and no
            // LOAD_FAIL event is tracked.
            postFailure(TDError.PLACEMENT_ID_IS_EMPTY)
            return false
        }
        return true
    }

    private fun ensureNotLoading(): Boolean {
        // Unlocked fast check; because notifyFailure leaves the status alone for AD_IS_LOADING,
        // the running load keeps its PROGRESS state.
        if (isLoading(unitId)) {
            notifyFailure(TDError.AD_IS_LOADING)
            return false
        }
        return true
    }

    private fun startLoadingState(): Boolean {
        // The lock comes from the shared companion map, so two loaders for the same placement id
        // serialize here and only the first sets PROGRESS.
        val lock = lockFor(unitId)
        synchronized(lock) {
            if (isLoading(unitId)) {
                notifyFailure(TDError.AD_IS_LOADING)
                return false
            }
            setStatus(unitId, LoadStatus.PROGRESS)
        }
        return true
    }

    private fun loadFromCache(): Bean? {
        val cached = getDao().findBean(unitId)
        if (cached == null) {
            LogUtil.d("未从缓存中获取到placementId为 $unitId 的广告对象，需要请求广告接口")
            return null
        }

        LogUtil.d("从缓存中获取到placementId为 $unitId 的广告对象，他的缓存有效时间戳为${cached.cacheEndTime}")
        // An invalid cached bean is deleted so later loads do not find it again, and the caller
        // falls back to a network request.
        if (!cached.isValid()) {
            LogUtil.w("此缓存无效，需要重新请求")
            getDao().deleteBean(cached.id, cached.unitId)
            return null
        }

        LogUtil.d("此缓存有效，可以直接使用")
        return cached
    }

    private fun requestAd() {
        // Without an init strategy there is no bid URL, and this is reported as the SDK not being
        // initialized.
        val strategy = SettingManager.getInitStrategy()
        if (strategy == null) {
            notifyFailure(TDError.SDK_HAS_NOT_BEEN_INITIALIZED)
            return
        }

        val requestId = generateRequestId()
        TrackReporter.track("REQUEST", unitId, requestId)
        startTimeout(requestId)

        val params = buildRequestParams(requestId)
        val encodedParams = HttpParams.encode(params)
        TDHttpHelper.postJson(strategy.bidUrl, encodedParams, object : JsonResponseCallback() {
            override fun onRequestSucceed(responseCode: Int, response: String) {
                // Parsing, validation and the DAO save run inside TaskExecutor.execute instead of
                // directly in the HTTP callback.
                TaskExecutor.execute {
                    val bean = parseResponse(response)
                    TrackReporter.track("RESPONSE", bean)
                    // An invalid response is reported as no content and never saved; the timeout
                    // is cancelled first so it cannot fire as well.
                    if (!bean.isValid()) {
                        cancelTimeout()
                        notifyFailure(TDError.AD_NO_CONTENT, requestId)
                        return@execute
                    }
                    // A valid bean is saved before delivery, so a later load can take it from the
                    // cache.
                    getDao().saveBean(bean, bean.id, bean.unitId)
                    loadWithCallbacks(bean)
                }
            }

            override fun onRequestFailed(responseCode: Int, response: Response<String>?) {
                cancelTimeout()
                notifyFailure(TDError.NETWORK_ERROR, requestId)
            }

            override fun onCodeError(responseCode: Int, response: Response<String>?) {
                cancelTimeout()
                // A 204 status means the server had no ad and is reported as AD_NO_CONTENT; any
                // other code counts as a network error.
                if (response != null && response.responseCode() == 204) {
                    notifyFailure(TDError.AD_NO_CONTENT, requestId)
                    return
                }
                notifyFailure(TDError.NETWORK_ERROR, requestId)
            }
        })
    }

    /**
     * Calls exactly one of the two callbacks; the Boolean passed to failCallback tells whether the
     * failure came from the WebView check.
     */
    open fun deliverBean(bean: Bean, successCallback: (Bean) -> Unit, failCallback: (TDError, Boolean) -> Unit) {
        if (isCacheEnabled) {
            checkWebViewAvailable(bean, successCallback, failCallback)
            return
        }
        successCallback(bean)
    }

    private fun loadWithCallbacks(bean: Bean) {
        deliverBean(
            bean,
            { loadedBean ->
                cancelTimeout()
                onLoadSuccess(loadedBean)
            },
            { error, isWebViewError ->
                cancelTimeout()
                // A WebView failure says nothing about the bean itself, so the bean is only passed
                // to dao.deleteBean on other errors.
                if (!isWebViewError) {
                    getDao().deleteBean(bean.id, bean.unitId)
                }
                notifyFailure(error, bean.id)
            }
        )
    }

    private fun buildRequestParams(requestId: String): MutableMap<String, Any> {
        val params = createBaseParams(requestId)
        getExtraParams()?.let { params.putAll(it) }
        return params
    }

    private fun startTimeout(requestId: String) {
        // The configured timeout is multiplied by 1000, so an adTimeOut of 5 schedules 5000;
        // onTimeout later receives the placement and request ids.
        TimeoutManager.scheduleTimeout(unitId, requestId, config.adTimeOut * 1000L, ::onTimeout)
    }

    private fun cancelTimeout() {
        // Cancelled by placement id only, so it clears whichever timeout is pending for this unit.
        TimeoutManager.cancelTimeout(unitId)
    }

    // endregion

    // region Helpers

    private fun generateRequestId(): String = unitId + UUID.randomUUID().toString()

    private fun lockFor(key: String): Any {
        // Kotlin's getOrPut on a ConcurrentMap stores through putIfAbsent, so concurrent callers
        // for one key end up with the same lock object.
        return lockMap.getOrPut(key) { Any() }
    }

    // endregion

    protected fun onTimeout(placementId: String, requestId: String) {
        LogUtil.i("ad load timeout, placementId is $placementId")
        // Runs when the scheduled timeout fires; if the load has finished or another path changed
        // the status first, the timeout is ignored.
        val state = getStatus(placementId)
        if (state == null) {
            LogUtil.e("ad not load?")
            return
        }
        if (state.isFinished()) {
            LogUtil.e("ad already finished, state: $state")
            return
        }
        // If success or failure changes the status between the read and this swap, the swap fails
        // and no timeout error is sent.
        if (!compareAndSetStatus(placementId, state, LoadStatus.TIMEOUT)) {
            LogUtil.e("cas load state to TIMEOUT failed, placementId is $placementId")
            return
        }
        LogUtil.w("广告请求超时了，placementId: $placementId, requestId: $requestId")
        TrackReporter.track(if (isRefresh()) "REFRESH_TIME_OUT" else "LOAD_TIME_OUT", placementId, requestId)
        // Posted directly, so the LOAD_FAIL event of notifyFailure is not tracked; the timeout
        // event above stands in its place.
        postFailure(TDError.AD_REQUEST_TIMEOUT)
    }

    protected open fun onLoadSuccess(adBean: Bean) {
        LogUtil.i("ad load success, placementId is $unitId")
        // The same guard as in onTimeout, so a load whose status is finished or was changed by
        // another path does not deliver a late bean.
        val state = getStatus(unitId)
        if (state == null) {
            LogUtil.e("ad not load?")
            return
        }
        if (state.isFinished()) {
            LogUtil.e("ad already finished, state: $state")
            return
        }
        if (!compareAndSetStatus(unitId, state, LoadStatus.SUCCESS)) {
            LogUtil.e("cas load state to SUCCESS failed, placementId is $unitId")
            return
        }
        TrackReporter.track(if (isRefresh()) "REFRESH_SUCCESS" else "LOAD_SUCCESS", adBean)
        LogUtil.d("广告请求成功，placementId: ${adBean.unitId}, requestId: ${adBean.id}")
        postSuccess(adBean)
    }

    protected open fun notifyFailure(error: TDError, requestId: String? = null) {
        LogUtil.i("ad load failed, placementId is $unitId, error is $error")
        val state = getStatus(unitId)
        // A null status, for example when the SDK check fails on a first load, passes this check
        // and is reported without any state change.
        if (state != null && state.isFinished()) {
            LogUtil.e("ad already finished, state: $state")
            return
        }
        // AD_IS_LOADING leaves the status alone, because the PROGRESS state belongs to the load
        // that is already running.
        if (state != null && error != TDError.AD_IS_LOADING) {
            if (!compareAndSetStatus(unitId, state, LoadStatus.FAIL)) {
                LogUtil.e("cas load state to FAIL failed, current state: ${getStatus(unitId)}")
                return
            }
        }

        val eventName = if (isRefresh()) "REFRESH_FAIL" else "LOAD_FAIL"
        // Failures that carry a request or bean id are tracked with it; guard failures have none.
        if (requestId != null && !requestId.isBlank()) {
            TrackReporter.track(eventName, unitId, requestId)
        } else {
            TrackReporter.track(eventName, unitId)
        }
        LogUtil.w("广告请求失败了，placementId: $unitId, requestId: $requestId， error: ${error.msg}")
        postFailure(error)
    }

    protected fun checkWebViewAvailable(bean: Bean, successCallback: (Bean) -> Unit, failCallback: (TDError, Boolean) -> Unit) {
        WebViewChecker.checkAvailability(AppContextHolder.getContext()) { isAvailable ->
            if (!isAvailable) {
                // The true flag tells loadWithCallbacks to keep the bean in the DAO, since the
                // bean itself did nothing wrong.
                failCallback(TDError.WEBVIEW_NOT_AVAILABLE, true)
                return@checkAvailability
            }
            successCallback(bean)
        }
    }

    private fun postSuccess(bean: Bean) {
        TaskExecutor.post {
            notifySuccessListener(bean)
        }
    }

    private fun notifySuccessListener(bean: Bean) {
        // If the listener has been collected, the result is dropped without notice.
        listenerRef.get()?.onLoaderLoadSuccess(bean)
    }

    private fun postFailure(error: TDError) {
        TaskExecutor.post {
            notifyFailureListener(error)
        }
    }

    private fun notifyFailureListener(error: TDError) {
        // The error's message is passed as the what argument, together with the error itself.
        listenerRef.get()?.onLoaderLoadFail(error.msg, error)
    }

    private fun createBaseParams(requestId: String): MutableMap<String, Any> {
        val params = HttpParams.baseParams()
        // The request id is the placement id followed by a random UUID, as built by
        // generateRequestId.
        params["id"] = requestId
        params["placementId"] = unitId
        return params
    }

    /**
     * Implemented by callers such as MixedAdController, which receive either the loaded bean or
     * the error.
     */
    interface LoaderLoadListener<Bean : BaseAdBean> {
        @MainThread
        fun onLoaderLoadSuccess(adBean: Bean)

        @MainThread
        fun onLoaderLoadFail(what: String, error: TDError)
    }

    companion object {
        // One lock object per placement id, shared by all loaders.
        val lockMap: ConcurrentHashMap<String, Any> = ConcurrentHashMap()
    }
}
