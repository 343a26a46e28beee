package com.td.crash.builder

/**
 * What the collectors read about the crash.
 */
class ReportBuilder(var message: String? = null, var exception: Throwable? = null)
