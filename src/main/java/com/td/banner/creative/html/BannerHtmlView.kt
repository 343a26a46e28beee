/*
 * Shows an HTML banner ad in a WebView with a logo badge and a close button, sized from an AdStyle
 * preset chosen by the banner's width and height. Construction wires WebView clicks to the
 * listener's click event and the close button to the dismiss callback plus the listener's dismiss
 * event. It then applies the sizes and an enlarged close-button touch area. render loads the ad
 * markup, waiting until the view is attached to a window, and destroy detaches the view and
 * destroys the WebView.
 */
package com.td.banner.creative.html

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.td.common.utils.updateLayoutParams
import com.td.banner.AdEventListener
import com.td.banner.creative.BannerCreative
import com.td.banner.creative.CreativeType
import com.td.banner.databinding.TdBannerHtmlCreativeBinding
import com.td.common.utils.removeFromParent
import com.td.core.cache.entity.TDBannerBean
import com.td.core.utils.applyMargin
import com.td.core.utils.dp
import com.td.core.video.VideoController.EmptyVideoPlayer

@SuppressLint("ViewConstructor")
class BannerHtmlView(
    context: Context,
    private val width: Int,
    private val height: Int,
    private val listenerProxy: AdEventListener,
    private val onDismissClicked: () -> Unit,
) : FrameLayout(context), BannerCreative {
    /**
     * Attaches the inflated layout to this FrameLayout, so the WebView, logo and close button are
     * its children.
     */
    private val binding = TdBannerHtmlCreativeBinding.inflate(LayoutInflater.from(context), this)

    private val webView get() = binding.tdWebView

    override val creativeType: CreativeType get() = CreativeType.Html

    override val canRefreshInPlace: Boolean get() = true

    override val videoController: EmptyVideoPlayer get() = EmptyVideoPlayer

    override val view: View get() = this

    init {
        initListeners()
    }

    private fun initListeners() {
        webView.setClickCallback {
            notifyAdClicked()
        }
        binding.tdBtnClose.setOnClickListener {
            notifyAdDismissed()
        }
        applyLayout()
    }

    private fun applyLayout() {
        // Checks run top to bottom: height 50 gives Compact and 100 gives Standard. From 250 up, a
        // width of 300–599 gives Medium even at height 600, so 728 by 600 gives Large and 728 by
        // 300 falls back to Standard.
        val style = when {
            height < 90 -> AdStyle.CompactStyle()
            height < 250 -> AdStyle.StandardStyle()
            width in 300..599 -> AdStyle.MediumStyle()
            height >= 600 -> AdStyle.LargeStyle()
            else -> AdStyle.StandardStyle()
        }
        binding.tdAdLogoContainer.apply {
            updateLayoutParams<FrameLayout.LayoutParams> {
                this.width = style.logoSize.containerWidth.dp
                height = style.logoSize.containerHeight.dp
                val margins = style.margin.dp
                applyMargin(margins)
            }
        }
        binding.tdAdLogo.updateLayoutParams {
            width = style.logoSize.logoWidth.dp
            height = style.logoSize.logoHeight.dp
        }
        binding.tdBtnClose.updateLayoutParams<FrameLayout.LayoutParams> {
            this.width = style.closeIconSize.dp
            height = style.closeIconSize.dp
            val margins = style.margin.dp
            applyMargin(margins)
        }

        // 扩大关闭按钮的触摸区域
        post {
            // Posted so it runs after layout, when the hit rect and right edge hold real
            // positions; inside run, width and right belong to the close button, so the host's
            // width is named explicitly.
            binding.tdBtnClose.run {
                val rect = Rect()
                getHitRect(rect)
                val clickRegionSize = style.closeIconClickSize.dp
                val availableSpace = this@BannerHtmlView.getWidth() - right
                // Adds half the missing size to each side, capped at the room right of the button:
                // Standard gives (40-16)/2 = 12 dp, cut to 8 if only 8 dp remain.
                val expansion = ((clickRegionSize - width) / 2).coerceAtMost(availableSpace)
                rect.top -= expansion
                rect.bottom += expansion
                rect.left -= expansion
                rect.right += expansion
                // 宽度仍不够时，向左和向下补足触摸区域
                if (rect.width() < clickRegionSize) {
                    // With an 8 dp cap the rect is 32 by 32, so left and bottom each grow by 8 to
                    // reach 40.
                    rect.left -= clickRegionSize - rect.width()
                    rect.bottom += clickRegionSize - rect.height()
                }
                // The host view forwards touches inside rect to the close button.
                this@BannerHtmlView.touchDelegate = TouchDelegate(rect, this)
            }
        }
    }

    private fun notifyAdClicked() {
        listenerProxy.onAdClicked()
    }

    private fun notifyAdDismissed() {
        onDismissClicked()
        listenerProxy.onAdDismissed()
    }

    override fun render(data: TDBannerBean) {
        if (isAttachedToWindow) {
            // Blanks the current page before loading the new markup, which matters when a refresh
            // reuses this view.
            webView.loadUrl("about:blank")
            webView.loadDataWithBaseURL(null, data.adm, "text/html", "utf-8", null)
        } else {
            // 视图未附加到窗口时，等附加后再加载
            this.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    this@BannerHtmlView.webView.loadUrl("about:blank")
                    this@BannerHtmlView.webView.loadDataWithBaseURL(null, data.adm, "text/html", "utf-8", null)
                    // Removes itself so later re-attachments do not reload the creative.
                    this@BannerHtmlView.removeOnAttachStateChangeListener(this)
                }

                override fun onViewDetachedFromWindow(v: View) {
                }

            })
        }
    }

    override fun destroy() {
        (parent as ViewGroup?)?.removeView(this)
        releaseWebView()
    }

    private fun releaseWebView() {
        // Stops and clears the WebView, including its disk cache, before destroy, which comes last
        // because the WebView cannot be used afterwards.
        webView.loadUrl("about:blank")
        webView.removeFromParent()
        webView.stopLoading()
        webView.settings.javaScriptEnabled = false
        webView.clearHistory()
        webView.clearCache(true)
        webView.removeAllViewsInLayout()
        webView.removeAllViews()
        webView.destroy()
    }
}
