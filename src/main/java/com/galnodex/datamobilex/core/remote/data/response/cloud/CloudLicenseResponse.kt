/*
 * Holds the license state returned by the cloud and maps it into LicenseData for one device,
 * turning a relative offline duration into an absolute expiry and deriving the offline mode type.
 */
package com.galnodex.datamobilex.core.remote.data.response.cloud

import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.licensing.LicenseData
import com.galnodex.datamobilex.core.licensing.LicenseOfflineModeType
import com.galnodex.datamobilex.core.licensing.LicenseSubscriptionType
import com.galnodex.datamobilex.core.licensing.LicenseType
import com.galnodex.datamobilex.core.licensing.LicenseVariant

data class CloudLicenseResponse(
    val licenseType: LicenseType,
    val isEgais: Boolean,
    val isMarking: Boolean,
    val isNfr: Boolean,
    val isRfid: Boolean,
    val isOffline: Boolean,
    val offlineTime: Long?,
    val subscriptionType: LicenseSubscriptionType,
    val licenseExpiredAt: Long?,
    val supportExpiredAt: Long?,
    val needUnloadSystemData: Boolean,
) : BaseCloudResponseEntity()

/**
 * Offline is enabled only for a positive offlineTime: 3600 gives true, an expiry of now plus 3600
 * seconds and a mode, while null or 0 gives false, null and null.
 */
fun CloudLicenseResponse.toLicenseData(deviceId: String) = LicenseData(
    licenseType,
    isEgais,
    isMarking,
    isNfr,
    isRfid,
    subscriptionType,
    (offlineTime ?: 0L) > 0L,
    // Offline mode expires offlineTime seconds from now
    offlineTime?.takeIf { it > 0L }?.let { offsetSeconds ->
        timestampInSeconds() + offsetSeconds
    },
    licenseExpiredAt,
    supportExpiredAt,
    deviceId,
    null,
    false,
    LicenseVariant.Cloud,
    if ((offlineTime ?: 0L) > 0L) {
        // isOffline picks user or system offline mode, and it is read only when offlineTime is
        // positive.
        if (isOffline) LicenseOfflineModeType.USER else LicenseOfflineModeType.SYSTEM
    } else null
)
