/*
 * Sends analytics events as JSON posts and fires tracker URLs as GETs, dropping every response.
 * Each event post builds its body with params, adds the event name, and goes to the init
 * strategy's trackUrl, or to the built-in TRACK URL when that is absent. The feedback dialog
 * reuses params and IgnoredPost for its complaint post, so changes to either also change that
 * request.
 */
package com.td.core.track

import com.td.common.nohttp.rest.Response
import com.td.core.TDSDK
import com.td.core.base.bean.BaseAdBean
import com.td.core.constants.RequestKeys
import com.td.core.constants.TDConst
import com.td.core.http.BaseHttpCallback
import com.td.core.http.HttpParams
import com.td.core.http.JsonResponseCallback
import com.td.core.http.TDHttpHelper
import com.td.core.setting.SettingManager

/**
 * Posts named events to the strategy's event URL and requests tracker URLs; answers are ignored.
 * The other call forms delegate to trackEvent and trackUrls.
 */
object TrackReporter {

    /**
     * Each read returns the object itself, so every caller gets the same singleton.
     */
    val instance: TrackReporter get() = this

    /**
     * The bean's unitId and id become the placement and request id. A null bean sends both of
     * these, and the price and rs, as empty strings.
     */
    fun trackEvent(name: String, bean: BaseAdBean?) = post(name, bean?.unitId, bean?.id, bean)

    fun trackUrls(urls: List<String>?) {
        // A null list sends nothing. Each URL gets its own async GET with no params, in list
        // order, and duplicates are not removed.
        urls?.forEach { TDHttpHelper.getAsync(it, null, IgnoredGet) }
    }

    fun report(name: String) = trackEvent(name, null)
    fun report(name: String, bean: BaseAdBean) = trackEvent(name, bean)
    fun report(urls: List<String>) = trackUrls(urls)
    fun track(name: String, bean: BaseAdBean) = trackEvent(name, bean)
    /**
     * Passes no bean, so the price and rs go out empty. A requestId left at its null default
     * becomes an empty string in params.
     */
    fun track(name: String, unitId: String, requestId: String? = null) = post(name, unitId, requestId, null)
    fun track(urls: List<String>?) = trackUrls(urls)

    /** The bean's fields as the event and complaint posts carry them. */
    internal fun params(unitId: String?, requestId: String?, bean: BaseAdBean?): MutableMap<String, Any> {
        // Starts from the shared base params. The keys set below overwrite any base entry that has
        // the same key.
        val params = HttpParams.baseParams()
        // Sends -1 when no SDK config, or no app id, is available.
        params[RequestKeys.APPLICATION_ID] = TDSDK.getTDConfig()?.appId ?: -1
        // The time is taken when the params are built, in milliseconds since the epoch.
        params[RequestKeys.TIMESTAMP] = System.currentTimeMillis()
        params[RequestKeys.PLACEMENT_ID] = unitId ?: ""
        params[RequestKeys.REQUEST_ID] = requestId ?: ""
        params[RequestKeys.PRICE] = bean?.bidPrice ?: ""
        params[RequestKeys.RS_KEY] = bean?.rs ?: ""
        return params
    }

    private fun post(name: String, unitId: String?, requestId: String?, bean: BaseAdBean?) {
        val params = params(unitId, requestId, bean)
        params[RequestKeys.EVENT_TYPE] = name
        // Falls back to the built-in URL only when there is no strategy or its trackUrl is null. A
        // blank trackUrl is still used.
        val url = SettingManager.getInitStrategy()?.trackUrl ?: TDConst.ServerUrls.TRACK
        TDHttpHelper.postJson(url, params, IgnoredPost)
    }

    /**
     * This is internal so the feedback dialog's post can share it. Success, code errors and
     * failures are all discarded.
     */
    internal object IgnoredPost : JsonResponseCallback() {
        override fun onRequestSucceed(what: Int, data: String) {}
        override fun onCodeError(what: Int, response: Response<String>?) {}
        override fun onRequestFailed(what: Int, response: Response<String>?) {}
    }

    /**
     * The GET counterpart, used only by trackUrls. It also ignores every outcome.
     */
    private object IgnoredGet : BaseHttpCallback() {
        override fun onRequestSucceed(what: Int, response: Response<String>?) {}
        override fun onCodeError(what: Int, response: Response<String>?) {}
        override fun onRequestFailed(what: Int, response: Response<String>?) {}
    }
}
