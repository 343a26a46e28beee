/*
 * A WebView that turns a press and release close together into a click callback, and hands every
 * page navigation to MarketLauncher instead of loading it in place. Each constructor runs the init
 * block, which enables JavaScript, database and DOM storage and installs a WebViewClient.
 * dispatchTouchEvent records the press point, compares it on release, and then passes the event on
 * to the normal WebView handling.
 */
package com.td.common.view

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.td.common.utils.MarketLauncher
import kotlin.math.abs

class ClickableWebView : WebView {
    /**
     * Press coordinates in view pixels, saved on ACTION_DOWN and reset to 0 after ACTION_UP.
     */
    private var downX = 0f
    private var downY = 0f
    private var clickCallback: (() -> Unit)? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        configureWebView()
    }

    private fun configureWebView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Keeps HTTPS pages from loading HTTP resources; the setting only exists from Lollipop on.
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        settings.javaScriptEnabled = true
        settings.databaseEnabled = true
        settings.blockNetworkImage = false
        settings.domStorageEnabled = true

        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
            }

            override fun onLoadResource(view: WebView?, url: String?) {
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
            }

            // Returning true stops the WebView from loading the URL itself, so only MarketLauncher
            // acts on the link.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                MarketLauncher.openUrlWithFallback(context, url)
                return true
            }
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        event?.run {
            when (actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = x
                    downY = y
                }
                MotionEvent.ACTION_UP -> {
                    // Treat a release close to the press point as a click
                    if ((abs(x - downX) <= 50) && (abs(y - downY) <= 50)) {
                        // The callback runs before super.dispatchTouchEvent, so it fires whether
                        // or not the page also handles the tap.
                        this@ClickableWebView.clickCallback?.invoke()
                    }
                    downX = 0F
                    downY = 0F
                }
            }
        }
        // The event is not consumed here, so scrolling and page taps keep working.
        return super.dispatchTouchEvent(event)
    }

    /**
     * Only one callback is held; a later call replaces the earlier one.
     */
    fun setClickCallback(callback: () -> Unit) {
        clickCallback = callback
    }
}
