/*
 * Single-method contract that receives an Android context and the core configuration;
 * StartupProcessorLoader lists its implementations.
 */
package com.td.crash.startup

import android.content.Context
import com.td.crash.config.CoreConfiguration

interface StartupProcessor {
    fun processStartup(context: Context, config: CoreConfiguration)
}
