/*
 * Lists the states a cloud license check can report and turns each failure state into localized
 * warning text through a ResourcesProvider. CHECK, OFFLINE_CHECK and CHECK_SUCCESS have no text,
 * so both methods return null for them, and null can be taken to mean there is no warning to show.
 */
package com.galnodex.datamobilex.core.remote.cloud

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

enum class CloudEvent {
    CHECK,
    OFFLINE_CHECK,
    CHECK_SUCCESS,
    NO_INTERNET,
    ERROR,
    SERVER_IS_DOWN,
    NETWORK_ERROR,
    LICENSE_EXPIRED,
    LICENSE_REJECTED;

    /**
     * ERROR uses a generic error string instead of a cloud-specific title, and every other failure
     * has its own title resource.
     */
    fun getWarningTitle(
        resourcesProvider: ResourcesProvider
    ): String? {
        return when (this) {
            NO_INTERNET -> resourcesProvider.getString(R.string.error_cloud_no_network_title)
            ERROR -> resourcesProvider.getString(R.string.error_something_wrong)
            SERVER_IS_DOWN -> resourcesProvider.getString(R.string.error_cloud_server_is_down_title)
            NETWORK_ERROR -> resourcesProvider.getString(R.string.error_cloud_network_request_error)
            LICENSE_REJECTED -> resourcesProvider.getString(R.string.error_cloud_license_rejected_title)
            LICENSE_EXPIRED -> resourcesProvider.getString(R.string.error_cloud_license_expired_title)
            else -> null
        }
    }

    /**
     * ERROR has a title but no description here, so it gives a non-null title with a null
     * description.
     */
    fun getWarningDescription(
        resourcesProvider: ResourcesProvider
    ): String? {
        return when (this) {
            NO_INTERNET -> resourcesProvider.getString(R.string.error_cloud_no_network_description)
            SERVER_IS_DOWN -> resourcesProvider.getString(R.string.error_cloud_server_is_down_description)
            NETWORK_ERROR -> resourcesProvider.getString(R.string.error_cloud_network_request_error_description)
            LICENSE_REJECTED -> resourcesProvider.getString(R.string.error_cloud_license_rejected_description)
            LICENSE_EXPIRED -> resourcesProvider.getString(R.string.error_cloud_license_expired_description)
            else -> null
        }
    }
}
