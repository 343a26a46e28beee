package com.td.core.utils

import android.app.Activity
import com.td.common.view.FeedbackDialog
import com.td.core.base.bean.BaseAdBean
import com.td.core.constants.RequestKeys
import com.td.core.constants.TDConst
import com.td.core.http.TDHttpHelper
import com.td.core.setting.SettingManager
import com.td.core.track.TrackReporter

// Complaint keys in the order of the dialog's items.
private val COMPLAINTS = listOf(RequestKeys.NOT_PLAYING, RequestKeys.SOUND_PROBLEMS, RequestKeys.MISLEADING, RequestKeys.FRAUD)

/**
 * Shows the dialog; submit posts the checked complaint with the bean's fields to the strategy's feedback URL.
 */
fun FeedbackDialog.showFeedback(activity: Activity, bean: BaseAdBean) {
    show(activity) { type ->
        val params = TrackReporter.params(bean.unitId, bean.id, bean)
        // Every key is sent; only the checked one is true. A type outside 0..3 sends all false.
        COMPLAINTS.forEachIndexed { index, key -> params[key] = index == type }
        // The built-in URL is used only while no strategy is loaded.
        val url = SettingManager.getInitStrategy()?.feedbackUrl ?: TDConst.ServerUrls.FEEDBACK
        TDHttpHelper.postJson(url, params, TrackReporter.IgnoredPost)
    }
}
