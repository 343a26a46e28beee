/*
 * Shows a companion ad's HTML as an end card inside a clickable WebView, sends taps to the base
 * card's click handling, and stops and destroys the WebView when the card is detached.
 */
package com.td.core.video.component

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.td.common.view.ClickableWebView
import com.td.core.vast.CompanionAd

internal class WebEndCard(
    companionAd: CompanionAd,
    onEndCardCloseClicked: (() -> Unit),
    onEndCardClicked: (() -> Unit),
) : CompanionEndCard(companionAd, onEndCardCloseClicked, onEndCardClicked) {

    /**
     * Set only in createCardView, so onDetach must not run before the view is created or the
     * lateinit access throws.
     */
    private lateinit var webView: WebView

    override fun createCardView(parent: ViewGroup): View {
        val clickableWebView = ClickableWebView(parent.context)
        clickableWebView.setClickCallback {
            handleClick()
        }

        val data = companionAd.htmlContent()
        clickableWebView.loadDataWithBaseURL(
            null,
            data,
            "text/html",
            "utf-8",
            null
        )

        webView = clickableWebView
        return clickableWebView
    }

    override fun onDetach() {
        super.onDetach()
        webView.stopLoading()
        webView.destroy()
    }

}
