/*
 * Bridges an ad loader and a user listener: load() starts the subclass's loader, and when the
 * loader reports a bean back, the controller builds an ad from it, wires the subclass's event
 * forwarder into that ad, keeps it and tells the user listener. Loader failures and ad show,
 * dismiss and click callbacks are passed on to the user listener if one is set.
 */
package com.td.core.base.composition

import androidx.annotation.CallSuper
import com.td.core.TDError
import com.td.core.base.ad.Ad
import com.td.core.base.ad.BaseAdEventListener
import com.td.core.base.bean.BaseAdBean
import com.td.core.base.load.BaseAdLoader

abstract class MixedAdController<Bean : BaseAdBean, EventListener : BaseAdEventListener, AD : Ad<EventListener>, UserMixedListener : MixedAdListener<EventListener, AD>>
    : BaseAdLoader.LoaderLoadListener<Bean>, BaseAdEventListener {

    /**
     * Cleared on every successful load and set by onAdShowed, so it describes only the most
     * recently loaded ad.
     */
    private var shown: Boolean = false

    @Volatile
    private var ad: AD? = null

    @Volatile
    private var userListener: UserMixedListener? = null

    protected abstract fun getLoader(): BaseAdLoader<Bean, *, *>
    protected abstract fun getEventForwardListener(): EventListener

    protected fun isShown(): Boolean = shown
    protected fun getAd(): AD? = ad
    protected fun getUserListener(): UserMixedListener? = userListener
    protected fun setUserListener(listener: UserMixedListener?) {
        userListener = listener
    }

    fun setListener(userListener: UserMixedListener) {
        this.userListener = userListener
    }

    fun getListener(): UserMixedListener? = userListener

    fun load() {
        getLoader().loadAd()
    }

    protected abstract fun createAd(bean: Bean): AD

    /**
     * Stays true from the first successful load until destroy, even after the ad has been shown;
     * isShown tells those cases apart.
     */
    fun isReady(): Boolean = ad != null

    open fun destroy() {
        userListener = null
        ad = null
    }

    /**
     * The event listener is attached before the ad is stored and announced, so the user never
     * receives an ad without its forwarder.
     */
    override fun onLoaderLoadSuccess(bean: Bean) {
        shown = false
        val adInstance = createAd(bean)
        adInstance.setEventListener(getEventForwardListener())
        ad = adInstance
        notifyAdLoaded(adInstance)
    }

    override fun onLoaderLoadFail(what: String, error: TDError) {
        userListener?.onError(error)
    }

    /**
     * Overrides must call super, otherwise the user listener never hears about the load.
     */
    @CallSuper
    protected open fun notifyAdLoaded(adInstance: AD) {
        userListener?.onAdLoaded(adInstance)
    }

    override fun onAdShowed() {
        shown = true
        userListener?.onAdShowed()
    }

    override fun onAdDismissed() {
        userListener?.onAdDismissed()
    }

    override fun onAdClicked() {
        userListener?.onAdClicked()
    }
}
