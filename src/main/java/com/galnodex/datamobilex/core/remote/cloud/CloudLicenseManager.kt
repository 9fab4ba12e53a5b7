/*
 * Contract for a startable, stoppable license checker that emits CloudEvent values to subscribers.
 */
package com.galnodex.datamobilex.core.remote.cloud

import kotlinx.coroutines.flow.SharedFlow

interface CloudLicenseManager {
    val eventFlow: SharedFlow<CloudEvent>
    val isTimerRunning: Boolean

    fun start()
    fun stop()
    fun resetState()
}
