package com.td.crash.startup

import com.td.crash.config.CoreConfiguration
import java.util.ServiceLoader

/**
 * Startup processors are plugins registered as services (META-INF/services).
 */
class StartupProcessorLoader {
    fun load(config: CoreConfiguration): List<StartupProcessor> =
        ServiceLoader.load(StartupProcessor::class.java, StartupProcessor::class.java.classLoader).toList()
}
