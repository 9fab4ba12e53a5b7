/*
 * Contract for publishing cloud license events and for observing them as a shared flow.
 */
package com.galnodex.datamobilex.core.manager.cloud

import kotlinx.coroutines.flow.SharedFlow

interface CloudLicenseEventBus {
    val eventFlow: SharedFlow<CloudLicenseEvent>

    fun sendEvent(event: CloudLicenseEvent)
}
