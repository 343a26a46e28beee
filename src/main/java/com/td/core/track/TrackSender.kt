package com.td.core.track

import android.content.Context
import com.td.core.cache.dao.StrategyDao
import com.td.core.constants.TDConst
import com.td.core.http.HttpParams
import com.td.core.http.TDHttpHelper
import com.td.core.setting.SettingManager
import com.td.crash.config.CoreConfiguration
import com.td.crash.data.CrashReportData
import com.td.crash.sender.ReportSenderFactory
import org.json.JSONObject
import java.io.IOException
import com.td.crash.sender.ReportSender as CrashReportSender

object TrackSender {

    /**
     * Posts a crash report to the strategy's crash URL. TDCrash makes it by its class name.
     */
    class ReportSender : ReportSenderFactory, CrashReportSender {

        /**
         * The sender keeps no state, so the factory returns itself.
         */
        override fun create(context: Context, config: CoreConfiguration): CrashReportSender = this

        override fun send(context: Context, errorContent: CrashReportData) {
            // Reports are sent at init, before SettingManager has loaded the strategy: read the stored one.
            val strategy = SettingManager.getInitStrategy() ?: StrategyDao.getStrategyByUnitId("init")
            val url = strategy?.crashUrl?.takeIf { it.isNotBlank() } ?: TDConst.ServerUrls.CRASH
            val params = HttpParams.baseParams()
            // Report fields replace base fields with the same key.
            params.putAll(errorContent.toMap())
            val response = TDHttpHelper.postJsonSync(url, params, context)
            // A body that is not JSON throws here; a missing code reads as 0 and counts as sent.
            // The thrown IOException tells TDCrash the send failed.
            if (response.responseCode() != 200 || JSONObject(response.get()).optInt("code") != 0) {
                throw IOException("crash report not sent, HTTP ${response.responseCode()}")
            }
        }
    }
}
