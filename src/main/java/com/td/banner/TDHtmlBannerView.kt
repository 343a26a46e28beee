/*
 * Shows an HTML banner in a WebView, with a close button and an ad logo overlaid on it. Show,
 * click, dismiss, detach and timeout events go to the listener that BannerAdImpl creates. The
 * markup from the bean is loaded on the first attach and again on reloadAd. A TDEmptyView built
 * with this view calls back on full show or on timeout, and each outcome stops its checking.
 * hideView removes the view and tears down the WebView; after that, load calls do nothing because
 * webView is null.
 */
package com.td.banner

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.td.common.utils.DimensionUtil
import com.td.common.utils.LogUtil
import com.td.common.view.ClickableWebView
import com.td.common.view.CommonRadiusView
import com.td.common.view.TDEmptyView
import com.td.core.context.AppContextHolder
import com.td.out.TDBannerConfig
import com.td.pack.R

@SuppressLint("ViewConstructor")
internal class TDHtmlBannerView(
    context: Context,
    private val bannerAd: BannerAdImpl,
) : CommonRadiusView(DimensionUtil.dpToPx(context, 2f), context), TDEmptyView.VisibilityListener {

    /**
     * Registering this view as the listener routes the empty view's callbacks to onCheckTimeOut
     * and onParentViewFullyShowed.
     */
    private val emptyView: TDEmptyView = TDEmptyView(this, context).apply {
        setVisibilityListener(this@TDHtmlBannerView)
    }

    private var webView: WebView? = null

    /**
     * Cleared after the first load, so re-attaching does not reload the markup.
     */
    private var needsLoad = true

    private var showReported = false

    init {
        setupViews()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        LogUtil.d("banner attach")
        if (needsLoad) {
            // Loads bean.adm as UTF-8 HTML with no base URL.
            webView?.loadDataWithBaseURL(null, bannerAd.bean.adm, "text/html", "utf-8", null)
            needsLoad = false
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        LogUtil.d("banner detach")
        // A listener is obtained from bannerAd for each event rather than kept in a field.
        bannerAd.createEventListener().onAdDetachedFromWindow()
    }

    fun hideView() {
        // Checking stops before the view is removed, so no visibility callback arrives after the
        // WebView is released.
        emptyView.stopChecking()
        parent?.let {
            (it as ViewGroup).removeView(this)
        }
        releaseWebView()
    }

    fun reloadAd() {
        // Clearing showReported lets the reloaded ad report a first show again.
        showReported = false
        emptyView.startChecking()
        webView?.apply {
            // The blank page replaces the old content before the markup is loaded again.
            loadUrl("about:blank")
            loadDataWithBaseURL(null, bannerAd.bean.adm, "text/html", "utf-8", null)
        }
    }

    private fun setupViews() {
        // Add order sets stacking: the empty view at the bottom, then the WebView, with the close
        // button and logo drawn on top.
        addView(emptyView)
        addView(createWebView())
        addView(createCloseButton())
        addView(createAdLogo())
        applyConfig(bannerAd.config)
    }

    private fun createCloseButton(): View {
        return FrameLayout(context).apply {
            // A 16dp square pinned to the top right corner.
            layoutParams = RelativeLayout.LayoutParams(
                DimensionUtil.dpToPx(context, 16f),
                DimensionUtil.dpToPx(context, 16f)
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            }
            background = context.resources.getDrawable(R.drawable.td_bg_tr_bl_2)

            addView(ImageView(context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    DimensionUtil.dpToPx(context, 10f),
                    DimensionUtil.dpToPx(context, 10f)
                ).apply {
                    gravity = Gravity.CENTER
                }
                setImageDrawable(context.resources.getDrawable(R.drawable.td_icon_close))
            })

            setOnClickListener {
                dismissAd()
            }
        }
    }

    private fun createAdLogo(): View {
        return FrameLayout(context).apply {
            // A 54 by 16dp strip pinned to the bottom right corner.
            layoutParams = RelativeLayout.LayoutParams(
                DimensionUtil.dpToPx(context, 54f),
                DimensionUtil.dpToPx(context, 16f)
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            }
            background = context.resources.getDrawable(R.drawable.td_bg_tl_br_2)

            addView(ImageView(context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    DimensionUtil.dpToPx(context, 40f),
                    DimensionUtil.dpToPx(context, 10f)
                ).apply {
                    gravity = Gravity.CENTER
                }
                setImageDrawable(context.resources.getDrawable(R.drawable.td_img_ad_logo))
            })
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun createWebView(): View {
        return ClickableWebView(context).apply {
            // Taps reported by ClickableWebView become onAdClicked.
            setClickCallback {
                reportClick()
            }
            layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Storing the field here is what lets the load calls and releaseWebView reach the
            // WebView.
            webView = this
        }
    }

    private fun applyConfig(config: TDBannerConfig) {

    }

    private fun dismissAd() {
        // The view is hidden and released before the listener hears onAdDismissed.
        hideView()
        bannerAd.createEventListener().onAdDismissed()
    }

    override fun onCheckTimeOut() {
        // The timeout reports the ad as not fully shown and ends further checks.
        bannerAd.createEventListener().onAdNotFullyShow()
        emptyView.stopChecking()
    }

    override fun onParentViewFullyShowed() {
        // In the background the callback returns without stopping the checks, so a later callback
        // in the foreground can still report the show.
        if (!AppContextHolder.isAppForeground()) {
            return
        }
        // Only the first show per load reports onAdShowed; later ones report
        // onAdNotFirstTimeShown. Both stop checking.
        if (!showReported) {
            LogUtil.d("banner首次可见了，需要走展示之后的上报以及回调流程, placementId: ${bannerAd.bean.unitId} requestId: ${bannerAd.bean.id}")
            showReported = true
            bannerAd.createEventListener().onAdShowed()
            emptyView.stopChecking()
        } else {
            bannerAd.createEventListener().onAdNotFirstTimeShown()
            emptyView.stopChecking()
        }
    }

    private fun releaseWebView() {
        // Blanks and detaches the page, stops loading, turns off JavaScript, clears history and
        // cache, then destroys it. Nulling the field makes later calls no-ops.
        webView?.loadUrl("about:blank")
        webView?.parent?.let { (it as ViewGroup).removeView(webView) }
        webView?.stopLoading()
        webView?.settings?.javaScriptEnabled = false
        webView?.clearHistory()
        webView?.clearCache(true)
        webView?.removeAllViewsInLayout()
        webView?.removeAllViews()
        webView?.destroy()
        webView = null
    }

    private fun reportClick() {
        bannerAd.createEventListener().onAdClicked()
    }
}
