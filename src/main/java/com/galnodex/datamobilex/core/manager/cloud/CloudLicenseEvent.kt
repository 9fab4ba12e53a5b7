/*
 * Declares the single event type that the cloud license bus carries.
 */
package com.galnodex.datamobilex.core.manager.cloud

sealed class CloudLicenseEvent {
    data object Checked : CloudLicenseEvent()
}
