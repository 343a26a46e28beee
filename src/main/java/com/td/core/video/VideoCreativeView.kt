/*
 * Hosts one VAST linear video ad: an ExoPlayer instance renders into the layout's texture view, a
 * frame taken from the media URL fills the background, and overlays, a banner and an optional end
 * card sit on top. Player state callbacks drive a once-per-second progress loop on the main
 * thread, as well as the end-of-playback and error paths. Each playback action goes through the
 * VideoController methods, which also report to the VideoEventDispatcher. Autoplay waits until the
 * view is attached and its window has focus, and later focus changes pause or resume playback. On
 * detach, release tears everything down once.
 */
package com.td.core.video

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.td.common.glide.ImageLoader
import com.td.common.glide.frame.FrameRequest
import com.td.common.glide.request.RequestOptions
import com.td.common.glide.transformation.ImageTransformation
import com.td.common.utils.LogUtil
import com.td.common.utils.MarketLauncher
import com.td.common.utils.ViewUtils
import com.td.core.base.bean.BaseAdBean
import com.td.core.databinding.TdVideoViewBinding
import com.td.core.utils.DimenUtils
import com.td.core.utils.MeasureUtils
import com.td.core.vast.VastAd
import com.td.core.vast.VastLinear
import com.td.core.video.component.BannerComponent
import com.td.core.video.component.VideoComponent
import com.td.core.video.component.overlay.OverlayComponent
import com.td.core.video.event.AdBeanEventListener
import com.td.core.video.event.VastTrackingListener
import com.td.core.video.event.VideoEventDispatcher
import com.td.core.video.event.VideoEventListener
import com.td.out.VideoListener
import com.td.playercommon.exoplayer2.ExoPlaybackException
import com.td.playercommon.exoplayer2.ExoPlayerFactory
import com.td.playercommon.exoplayer2.Player
import com.td.playercommon.exoplayer2.trackselection.DefaultTrackSelector
import com.td.playercommon.exoplayer2.video.VideoListener as ExoVideoListener
import com.td.playercommon.video.VideoDownloadHelper
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.roundToInt

@SuppressLint("ViewConstructor")
class VideoCreativeView(
    context: Context,
    internal val options: Options,
    listener: VideoEventListener
) : FrameLayout(context), ExoVideoListener, VideoController{

    /**
     * The progress loop is posted and removed only through this main-looper handler, so
     * stopProgressUpdates can cancel any pending run.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Because this view is passed as the parent, the inflated views become direct children of this
     * FrameLayout.
     */
    private val binding = TdVideoViewBinding.inflate(LayoutInflater.from(context), this)
    private val player = ExoPlayerFactory.newSimpleInstance(context, DefaultTrackSelector())
    private val eventManager = VideoEventDispatcher()
    private val overlays = mutableListOf<VideoComponent>()
    /**
     * Set once by release; it prevents a second teardown and stops progressRunnable from
     * rescheduling itself after destruction.
     */
    private val destroyed = AtomicBoolean(false)
    /**
     * The same instance goes to every overlay, banner and end card, so all of them control this
     * view and report through one dispatcher.
     */
    private val components = VideoComponents(options, this, eventManager)

    /**
     * Becomes true on the first replay and never goes back; it decides whether an impression is
     * reported and whether regaining focus may resume playback.
     */
    private var impressionSent = false
    private var endCard: VideoComponent? = null

    private val playerListener = object : Player.EventListener {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            // STATE_BUFFERING 2
            // STATE_ENDED 4
            // STATE_IDLE 1
            // STATE_READY 3
            super.onPlayerStateChanged(playWhenReady, playbackState)
            // Only READY and ENDED are handled; BUFFERING and IDLE leave a running progress loop
            // untouched.
            when (playbackState) {
                Player.STATE_READY -> {
                    // READY with playWhenReady false is the loaded-but-paused case, so the loop is
                    // stopped there instead of being left running.
                    if (playWhenReady) {
                        startProgressUpdates()
                    } else {
                        stopProgressUpdates()
                    }
                }
                Player.STATE_ENDED -> {
                    onPlaybackEnded()
                }
            }
        }

        override fun onPlayerError(error: ExoPlaybackException) {
            super.onPlayerError(error)
            LogUtil.d("on play error $error")
            eventManager.onVideoError(this@VideoCreativeView, error.message ?: error.toString())
            // The end card is shown on error whether or not showEndCardOnVideoEnd is set.
            showEndCard()
        }

    }

    private val progressRunnable = object : Runnable {
        override fun run() {
            if (destroyed.get()) return
            // The position in milliseconds is rounded to whole seconds: for example, 1499 ms
            // reports 1 and 1500 ms reports 2.
            eventManager.onVideoProgressChanged(this@VideoCreativeView, (player.currentPosition / 1000f).roundToInt())
            // continue run
            handler.postDelayed(this, 1000)
        }
    }

    /**
     * The lasting focus listener. It is registered only after the window has had focus and
     * autoplay was handled, and release removes it.
     */
    internal val windowFocusListener = ViewTreeObserver.OnWindowFocusChangeListener { hasFocus ->
        handleWindowFocusChange(hasFocus)
    }


    class Options(
        val adBean : BaseAdBean,
        val vast : VastAd,
        val linear : VastLinear,
        val isFullscreenStyle: Boolean,
        val initialMuted: Boolean,
        val showEndCardOnVideoEnd : Boolean,
        val autoPlay : Boolean
    )

    init {
        setupBackground()
        setupPlayer()
        registerEventListeners(listener)
    }

    private fun setupBackground() {
        // set click listener to media on video player
        binding.tdSvVideo.setOnClickListener { onVideoClicked() }

        // load background image
        val backgroundUrl = options.vast.linear?.videoUrl
        // Loads the frame at time 0 of the media URL, transformed by ImageTransformation, as a
        // still image behind the video; nothing is loaded for a null or blank URL.
        if (!backgroundUrl.isNullOrBlank()) {
            ImageLoader.with(this)
                .applyDefaultRequestOptions(RequestOptions().frame(0L))
                .load(FrameRequest(backgroundUrl))
                .apply(RequestOptions.bitmapTransform(ImageTransformation(context)))
                .into(binding.tdIvVideoBackground)
        }
    }

    private fun setupPlayer() {
        player.addVideoListener(this)
        player.addListener(playerListener)

        // set up on player
        player.setVideoTextureView(binding.tdSvVideo)
        // url check,
        val mediaUrl = options.vast.linear?.videoUrl
        // Without a usable URL the player is never prepared and no attach or focus listener is
        // registered, so autoplay never runs.
        if (mediaUrl.isNullOrBlank()) {
            eventManager.onVideoError(this, "The media url is null or blank.")
        } else {
            // play video
            val mediaSource = VideoDownloadHelper.createMediaSource(context, Uri.parse(mediaUrl))
            // Volume is only ever 0 or 1 in this class, which is what lets isVideoMuted compare
            // against exactly 0.
            player.volume = if (options.initialMuted) 0f else 1f
            player.prepare(mediaSource)
            // Autoplay needs both attachment and window focus. AttachStateListener and
            // WindowFocusListener cover the cases where one of them is still missing, and each
            // path ends with windowFocusListener registered once focus arrives.
            if (isAttachedToWindow) {
                if (hasWindowFocus()) {
                    if (options.autoPlay) replay()
                    viewTreeObserver.addOnWindowFocusChangeListener(windowFocusListener)
                } else {
                    viewTreeObserver.addOnWindowFocusChangeListener(
                        WindowFocusListener(
                            this,
                            this
                        )
                    )
                }
            } else {
                addOnAttachStateChangeListener(
                    AttachStateListener(
                        this,
                        this
                    )
                )
            }
        }
    }

    private fun registerEventListeners(listener: VideoEventListener) {

        // The ad bean and VAST tracking listeners are added ahead of the caller's listener.
        eventManager.addListener(AdBeanEventListener(options.adBean))

        eventManager.addListener(VastTrackingListener(options.vast, options.linear))

        // the external listener is added last
        eventManager.addListener(listener)
    }

    private fun onPlaybackEnded() {
        // The loop is stopped before the final report so that no later tick can follow it. The
        // duration is reported in truncated seconds: for example, 30400 ms reports 30.
        stopProgressUpdates()
        // show end card
        if (options.showEndCardOnVideoEnd) showEndCard()
        // report video progress
        eventManager.onVideoProgressChanged(this, (player.duration / 1000).toInt())
        // report
        eventManager.onVideoEnd(this)
    }

    private fun startProgressUpdates() {
        // Removing first keeps at most one pending progressRunnable, so repeated READY callbacks
        // or a resume followed by READY never start parallel loops.
        stopProgressUpdates()
        handler.post(progressRunnable)
    }

    private fun stopProgressUpdates() {
        handler.removeCallbacks(progressRunnable)
    }

    /**
     * whether the last pause was requested by the user
     */
    private var pausedByUser = false

    private fun pauseOnFocusLost() {
        // Losing focus counts as a non-user pause, which lets resumeIfNotPausedByUser resume it
        // when focus returns.
        pause(isUser = false)
    }

    // A video that never started, such as one without autoplay, is left for the user to start.
    private fun resumeIfNotPausedByUser() {
        // Resumes only if the last pause did not come from the user and replay has run at least
        // once.
        if (!pausedByUser && impressionSent) {
            resume()
        }
    }

    /**
     * Decides from the view's current hasWindowFocus() rather than the callback argument. Once
     * playback has ended, focus changes neither pause nor resume.
     */
    private fun handleWindowFocusChange(hasFocus: Boolean) {
        // doesn't respond to the onWindowFocusChange event when video complete
        if (player.playbackState == Player.STATE_ENDED) return
        if (hasWindowFocus()) resumeIfNotPausedByUser() else {
            // If the activity is finishing, losing focus does not pause; if no activity is found,
            // the video pauses.
            val activity = ViewUtils.getActivity(this)
            // if activity is finishing we won't pause video when lost focus
            if (activity != null && activity.isFinishing) return
            pauseOnFocusLost()
        }
    }
    private fun onVideoClicked() {
        val clickUrl = options.linear.clickThrough
        // The clickThrough URL is opened through MarketLauncher before the click is reported.
        MarketLauncher.openUrlWithFallback(context, clickUrl)
        eventManager.onVideoClicked(this)
    }
    //region VideoController override
    override fun isVideoEnd(): Boolean {
        val playbackState = player.playbackState
        return playbackState == Player.STATE_ENDED
    }

    override fun isVideoPaused(): Boolean {
        // playWhenReady stays false until the first replay, so a video that has never started also
        // counts as paused.
        return !player.playWhenReady
    }

    override fun isVideoMuted(): Boolean {
        val volume = player.volume
        return volume == 0.toFloat()
    }

    /**
     * Each overlay is attached to the overlay container with the shared components before its view
     * is added there; the list entry lets release detach it later.
     */
    fun addOverlays(vararg overlays: OverlayComponent) {
        this.overlays.addAll(overlays)
        for (overlay in overlays) {
            overlay.attachTo(binding.tdContainerOverlay, components)
            binding.tdContainerOverlay.addView(overlay.view)
        }
    }

    fun showBanner(onBannerClick : () -> Unit, delayMillis: Long = 5000L) {
        // Requires a non-blank title and description and at least one banner in the linear; only
        // the first banner is used.
        if (options.vast.adTitle.isNotBlank() && options.vast.adDescription.isNotBlank()) {
            // show the banner only when its data is present
            val banner = options.linear.banners.firstOrNull() ?: return
            val bannerComponent = BannerComponent(banner, onBannerClick, delayMillis)
            // Clearing the container first leaves only the newest banner on screen.
            binding.tdContainerBanner.removeAllViews()
            overlays.add(bannerComponent)
            bannerComponent.attachTo(binding.tdContainerBanner, components)
            binding.tdContainerBanner.addView(bannerComponent.view, bannerComponent.view.layoutParams)
        }
    }

    /**
     * The creator receives the shared components. A null result clears endCard, and showEndCard
     * then returns false.
     */
    fun setupEndCard(creator: (VideoComponents) -> VideoComponent?) {
        val component = creator(components)
        if (component != null) overlays.add(component)
        endCard = component
    }

    override fun showEndCard(): Boolean {
        val component = endCard ?: return false
        component.attachTo(this, components)
        // Detaching the view from any earlier parent lets showEndCard run more than once, for
        // example after an error and again at the end. Because it is added last, it draws above
        // the video.
        ViewUtils.removeFromParent(component.view)
        addView(component.view, component.view.layoutParams)
        return true
    }

    override fun hideEndCard() {
        val end = endCard
        // Only an attached end card is removed; otherwise nothing happens.
        if (end != null && end.isAttached) {
            ViewUtils.removeFromParent(end.view)
        }
    }

    /**
     * Always restarts from position 0. onVideoStart receives impressionSent as it was before this
     * call: false on the first start and true on every later replay. The impression is therefore
     * reported exactly once.
     */
    override fun replay() {
        hideEndCard()
        player.seekTo(0L)
        player.playWhenReady = true

        eventManager.onVideoStart(this, impressionSent)
        if (!impressionSent) {
            eventManager.onVideoImpressed(this)
            impressionSent = true
        }
    }

    override fun pause(isUser: Boolean) {
        // Pausing again is a no-op, so pausedByUser keeps the reason of the first pause. For
        // example, a user pause followed by a focus loss stays a user pause, and regaining focus
        // will not resume it.
        if (isVideoPaused()) return
        pausedByUser = isUser
        player.playWhenReady = false
        stopProgressUpdates()
        eventManager.onVideoPause(this)
    }

    override fun resume() {
        // resume can only be called after pause
        if (!isVideoPaused()) return
        // pausedByUser is not reset here; the next pause overwrites it.
        player.playWhenReady = true
        startProgressUpdates()
        eventManager.onVideoResume(this)
    }

    /**
     * byUser only matters when the toggle pauses.
     */
    override fun togglePlayState(byUser: Boolean) {
        if (isVideoPaused()) {
            resume()
        } else {
            pause(isUser = byUser)
        }
    }

    override fun mute() {
        player.volume = 0F
        eventManager.onVideoMute(this, true)
    }

    override fun unmute() {
        player.volume = 1F
        eventManager.onVideoMute(this, false)
    }

    override fun toggleMuteState() {
        if (isVideoMuted()) {
            unmute()
        } else {
            mute()
        }
    }

    override fun showAllOverlays() {
        // show the view of every overlay
        overlays.filterIsInstance<OverlayComponent>().forEach { it.view.visibility = View.VISIBLE }
    }

    override fun hideAllOverlays() {
        overlays.filterIsInstance<OverlayComponent>().forEach { it.view.visibility = View.GONE }
    }

    //endregion

    //region VideoListener support

    override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
        // Applies the pixel aspect ratio to the width: for example, 1920 x 1080 with ratio 1 gives
        // 1.778. A zero dimension falls back to 1.
        val videoAspectRatio = if (height == 0 || width == 0) 1f else width * pixelWidthHeightRatio / height
        binding.tdExoContentFrame.videoAspectRatio = videoAspectRatio
    }

    override fun onRenderedFirstFrame() {
    }

    override fun hasVideoContent(): Boolean {
        // Always reports true.
        return true
    }

    override fun setVideoEventListener(listener: VideoListener?) {
        // Hands the public VideoListener to the dispatcher, separately from the listeners added at
        // construction.
        eventManager.setVideoListener(listener)
    }

    //endregion

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching from the window releases the player, so this view cannot be played again
        // afterwards.
        release()
    }

    fun release() {
        // only do release once
        if (destroyed.compareAndSet(false, true)) {
            viewTreeObserver.removeOnWindowFocusChangeListener(windowFocusListener)
            stopProgressUpdates()
            // then, report to client
            eventManager.onVideoDestroy(this)
            // release the player
            player.release()
            // then detach all components
            overlays.filter { it.isAttached }.forEach { it.onDetach() }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // MeasureUtils.measure receives super.onMeasure as a callback, together with the linear's
        // declared width and height converted to pixels.
        MeasureUtils.measure(
            { width, height -> super.onMeasure(width, height) },
            widthMeasureSpec,
            heightMeasureSpec,
            DimenUtils.toPixels(options.linear.width),
            DimenUtils.toPixels(options.linear.height),
            true
        )
    }

}
