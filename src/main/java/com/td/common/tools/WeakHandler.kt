/*
 * A Handler that passes each message to a listener held only weakly, so pending messages do not
 * keep the listener alive; once it is collected, messages are dropped.
 */
package com.td.common.tools

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.lang.ref.WeakReference

class WeakHandler : Handler {

    private val listenerRef: WeakReference<MessageListener>

    interface MessageListener {
        fun handleMessage(msg: Message)
    }

    constructor(listener: MessageListener) {
        listenerRef = WeakReference(listener)
    }

    constructor(looper: Looper, listener: MessageListener) : super(looper) {
        listenerRef = WeakReference(listener)
    }

    override fun handleMessage(msg: Message) {
        listenerRef.get()?.handleMessage(msg)
    }
}
