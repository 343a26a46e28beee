/*
 * Builds request parameter maps. baseParams gathers device, screen, network and privacy fields on
 * every call, createParams adds the app id to a fresh copy of those fields, and encode returns a
 * copy with string values URL-encoded.
 */
package com.td.core.http

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import com.td.common.tools.NetworkMonitor
import com.td.common.utils.DeviceInfo
import com.td.core.TDSDK
import com.td.core.constants.RequestKeys
import com.td.core.constants.TDConst
import com.td.core.context.AppContextHolder
import java.net.URLEncoder
import java.util.Locale

object HttpParams {

    /**
     * Device, app and privacy fields sent with every request.
     */
    fun baseParams(): MutableMap<String, Any> {
        // Requires AppContextHolder to hold a context or an Application; otherwise this call
        // throws.
        val context = AppContextHolder.getContext()
        val metrics = context.resources.displayMetrics
        // The safe cast yields null where there is no telephony service, and then carrier and
        // MCC-MNC fall back to empty strings.
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        // Before init the config is null, and the privacy fields then fall back to the same
        // defaults that TDConfig itself uses.
        val config = TDSDK.getTDConfig()
        // Width and height are physical pixels, while PIXEL_RATIO is the density factor, for
        // example 2.75 beside densityDpi 440.
        return mutableMapOf(
            RequestKeys.IFA to DeviceInfo.getAdvertisingId(context),
            RequestKeys.APP_VERSION to (context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""),
            RequestKeys.SDK_VERSION to TDConst.Params.SDK_VERSION_NAME,
            RequestKeys.USER_AGENT to (System.getProperty("http.agent") ?: ""),
            RequestKeys.MAKE to Build.MANUFACTURER,
            RequestKeys.MODEL to Build.MODEL,
            RequestKeys.OS to "android",
            RequestKeys.OS_VERSION to Build.VERSION.RELEASE,
            RequestKeys.HARDWARE_VERSION to Build.HARDWARE,
            RequestKeys.WIDTH to metrics.widthPixels,
            RequestKeys.HEIGHT to metrics.heightPixels,
            RequestKeys.PPI to metrics.densityDpi,
            RequestKeys.PIXEL_RATIO to metrics.density,
            RequestKeys.LANGUAGE to Locale.getDefault().language,
            RequestKeys.CARRIER to (telephony?.networkOperatorName ?: ""),
            RequestKeys.MCC_MNC to (telephony?.networkOperator ?: ""),
            RequestKeys.CONNECTION_TYPE to NetworkMonitor.getNetworkType(context),
            RequestKeys.GDPR to (config?.gdpr ?: 0),
            RequestKeys.COPPA to (config?.coppa ?: 0),
            RequestKeys.US_PRIVACY to (config?.ccpa ?: "")
        )
    }

    fun createParams(appId: Int): MutableMap<String, Any> {
        val params = baseParams()
        // baseParams returns a new map on each call, so adding the id here never leaks into later
        // requests.
        params[RequestKeys.APPLICATION_ID] = appId
        return params
    }

    // String values are URL-encoded; numbers go as they are.
    fun encode(params: Map<String, Any>): Map<String, Any> =
        params.mapValues { (_, value) -> if (value is String) URLEncoder.encode(value, "UTF-8") else value }
}
