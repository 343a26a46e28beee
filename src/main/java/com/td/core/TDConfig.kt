package com.td.core

/**
 * Host settings for [TDSDK.init]; privacy values are sent with every request.
 */
data class TDConfig(
    val appId: Int = -1,
    val debug: Boolean = false,
    val gdpr: Int = 0,
    val coppa: Int = 0,
    val ccpa: String = ""
)
