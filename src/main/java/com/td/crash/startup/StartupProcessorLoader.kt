package com.td.crash.startup

import com.td.crash.config.CoreConfiguration

/**
 * No startup processor ships with the SDK.
 */
class StartupProcessorLoader {
    /**
     * Always empty, whatever config holds.
     */
    fun load(config: CoreConfiguration): List<StartupProcessor> = emptyList()
}
