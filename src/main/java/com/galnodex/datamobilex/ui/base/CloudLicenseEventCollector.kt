/*
 * Forwards every collected cloud license event straight to the activity's handler.
 */
package com.galnodex.datamobilex.ui.base

import com.galnodex.datamobilex.core.manager.cloud.CloudLicenseEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * Коллектор событий лицензии облака.
 */
internal class CloudLicenseEventCollector(
    private val activity: DMBaseFragmentActivity,
) : FlowCollector<CloudLicenseEvent> {
    /**
     * The flow's emitter waits here until handleCloudLicenseEvent returns for this value.
     */
    override suspend fun emit(value: CloudLicenseEvent) {
        activity.handleCloudLicenseEvent(value)
    }
}
