/*
 * Builds a native ad template: a vertical layout with icon, title, description, call-to-action and
 * close button filled from the ad bean, plus a media view topped by an ad badge. A TDEmptyView
 * added after the template watches visibility. The first full display replays the video and
 * reports the show, and later ones report a repeat show. The close button opens a dislike popup
 * whose confirm detaches the view, reports dismissal and releases it. Root clicks report a click,
 * and all events go to the ad's show listener.
 */
package com.td.nativead

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.Keep
import com.td.common.glide.ImageLoader
import com.td.common.utils.ViewUtils
import com.td.common.view.CommonPopup
import com.td.common.view.TDEmptyView
import com.td.core.context.AppContextHolder
import com.td.core.databinding.TdViewBadgeIconBinding
import com.td.core.video.component.overlay.OverlayMargins
import com.td.nativead.databinding.TdNativeTemplateBinding
import com.td.out.MediaContent
import com.td.pack.R

@SuppressLint("ViewConstructor")
class TDNativeView(context: Context, private var nativeAd: NativeAdImpl) : LinearLayout(context) {

    /**
     * Valid only after init, since mediaView is lateinit and assigned in setupViews.
     */
    @get:Keep
    val mediaContent: MediaContent
        get() = mediaView.mediaContent

    /**
     * Inflated with attachToRoot true, so the first access, in setupViews, adds the template as
     * this layout's first child.
     */
    private val bindingLazy = lazy { TdNativeTemplateBinding.inflate(LayoutInflater.from(context), this, true) }
    private val binding: TdNativeTemplateBinding
        get() = bindingLazy.value

    private var dislikeDialog: CommonPopup? = null

    private lateinit var mediaView: TDMediaView
    private lateinit var emptyView: TDEmptyView

    init {
        setupViews()
    }

    private fun setupViews() {
        orientation = VERTICAL

        // Клик по корневому лейауту
        binding.root.setOnClickListener {
            onRootClicked()
        }

        // Установка разных элементов шаблона
        with(binding.tdIvIconNativeTemplate) {
            // An empty icon or description hides its view instead of leaving a blank slot.
            if (nativeAd.bean.icon.isEmpty()) visibility = View.GONE
            else ImageLoader.with(this).load(nativeAd.bean.icon).into(this)
        }
        binding.tdTvTitleNativeTemplate.text = nativeAd.bean.title
        with(binding.tdTvDescNativeTemplate) {
            if (nativeAd.bean.description.isEmpty()) visibility = View.GONE
            else text = nativeAd.bean.description
        }
        binding.tdBtnCtaNativeTemplate.text = nativeAd.bean.cta
        binding.tdBtnCloseNativeTemplate.setOnClickListener {
            showDislikeDialog()
        }


        // Ad Content View * * * * * * * * * * * * * * //
        mediaView = TDMediaView(binding.tdContainerMediaNativeTemplate.context, nativeAd.bean, nativeAd.showListener)
        binding.tdContainerMediaNativeTemplate.addView(mediaView)

        // adLogo
        with(TdViewBadgeIconBinding.inflate(
            LayoutInflater.from(binding.tdContainerMediaNativeTemplate.context),
            binding.tdContainerMediaNativeTemplate, true
        )) {
            // The cast holds only while the media container hands out FrameLayout params;
            // reassigning afterwards applies gravity and margins to the badge at the bottom-end
            // corner.
            val adLogoParams = root.layoutParams as FrameLayout.LayoutParams
            adLogoParams.gravity = Gravity.BOTTOM or Gravity.END
            OverlayMargins.setupOverlayMargins(root.context, adLogoParams, false)
            root.layoutParams = adLogoParams
        }

        // Lifecycle callbacks implementation
        var hasShown = false
        emptyView = TDEmptyView(this, context)
        emptyView.setVisibilityListener(object : TDEmptyView.VisibilityListener {
            override fun onCheckTimeOut() {
                nativeAd.showListener.onAdNotFullyShow()
                emptyView.stopChecking()
            }

            override fun onParentViewFullyShowed() {
                // hasShown is a local captured by this listener, so it keeps its value across
                // callbacks for the life of this view; every branch stops checking after
                // reporting.
                if (!hasShown) {
                    hasShown = true
                    mediaView.internalVideoController.replay() //play firstly
                    nativeAd.showListener.onAdShowed()
                    emptyView.stopChecking()
                } else {
                    nativeAd.showListener.onAdNotFirstTimeShow()
                    emptyView.stopChecking()
                }
            }
        })
        addView(emptyView)
    }

    // EVENTS HANDLERS * * * * * * * * * * *
    private fun onRootClicked() {
        nativeAd.showListener.onAdClicked()
    }

    // DISLIKE DIALOG * * * * * * * * * * *
    private fun showDislikeDialog() {
        // Each call builds a new popup and overwrites the field, so dismiss and release only reach
        // the latest one.
        dislikeDialog = CommonPopup.PopupBuilder(R.layout.td_native_dislike)
            .setConfirmId(R.id.td_btn_dislike_confirm)
            .setCancelId(R.id.td_btn_dislike_cancel)
            .setCancelListener {
                dislikeDialog?.dismiss()
            }
            .setConfirmListener {
                // When the view is not attached, confirm does nothing, leaving the popup open and
                // no dismissal reported.
                val parent = parent ?: return@setConfirmListener
                (parent as ViewGroup).removeView(this@TDNativeView)
                dislikeDialog?.dismiss()

                nativeAd.showListener.onAdDismissed()
                // release then finds no parent, so its own removeView is skipped.
                release()
            }
            .build(AppContextHolder.getContext(), this)
        dislikeDialog?.show(this)
    }

    // PUBLICS * * * * * * * * * * *
    fun release() {
        dislikeDialog?.dismiss()
        dislikeDialog = null

        emptyView.stopChecking()
        removeView(emptyView)

        (parent as ViewGroup?)?.removeView(this)
    }

    override fun getSuggestedMinimumWidth(): Int {
        // Children are stacked for this minimum, so the width takes the widest while heights add.
        // maxOf throws when there are no children; the template binding and the empty view are
        // always added in init.
        return ViewUtils.getChildViews(this).maxOf { it.measuredWidth }
    }

    override fun getSuggestedMinimumHeight(): Int {
        // Uses each child's measured height from the last pass, summed to match the vertical
        // stacking; before any measure pass this is zero.
        return ViewUtils.getChildViews(this).sumOf { it.measuredHeight }
    }
}
