/*
 * Turns a cloud license JSON body into CloudLicenseResponse, reading each field by its
 * LicenseCloudKey name through bySafety. An absent, null or unreadable field falls back to its own
 * default instead of failing the whole parse. Flags default to false, the license type to NONE,
 * the subscription type to Cloud and the time fields to null.
 */
package com.galnodex.datamobilex.core.licensing.mapper

import com.galnodex.datamobilex.core.ext.getBooleanOrNull
import com.galnodex.datamobilex.core.ext.getIntOrNull
import com.galnodex.datamobilex.core.ext.getLongOrNull
import com.galnodex.datamobilex.core.licensing.LicenseSubscriptionType
import com.galnodex.datamobilex.core.licensing.LicenseType
import com.galnodex.datamobilex.core.remote.data.response.cloud.CloudLicenseResponse
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

class JsonToCloudLicenseResponseMapper : Mapper<String, CloudLicenseResponse> {

    override fun map(from: String): CloudLicenseResponse {
        // Parsing the whole string sits outside bySafety, so malformed JSON still makes map throw.
        val json = JSONObject(from)

        val licType = bySafety(default = LicenseType.NONE) {
            // A missing type is turned into -1 before fromId, and a null result from fromId
            // becomes NONE through bySafety.
            LicenseType.fromId(json.getIntOrNull(LicenseCloudKey.LICENSE_TYPE) ?: -1)
        }
        val isEgais = bySafety(default = false) { json.getBooleanOrNull(LicenseCloudKey.IS_EGAIS) }
        val isMark = bySafety(default = false) { json.getBooleanOrNull(LicenseCloudKey.IS_MARK) }
        val isNfr = bySafety(default = false) { json.getBooleanOrNull(LicenseCloudKey.IS_NFR) }
        val isRfid = bySafety(default = false) { json.getBooleanOrNull(LicenseCloudKey.IS_RFID) }
        val isOffline = bySafety(default = false) { json.getBooleanOrNull(LicenseCloudKey.IS_OFFLINE) }
        val subsType = bySafety(default = LicenseSubscriptionType.Cloud) {
            json.getIntOrNull(LicenseCloudKey.SUBSCRIPTION_TYPE)
                ?.let { LicenseSubscriptionType.getById(it) }
        }
        // The explicit Long? type lets null itself be the default, so an absent or unreadable
        // timestamp stays null.
        val offlineTime = bySafety<Long?>(default = null) {
            json.getLongOrNull(LicenseCloudKey.OFFLINE_TIME)
        }
        val licenseExp = bySafety<Long?>(default = null) {
            json.getLongOrNull(LicenseCloudKey.LICENSE_EXPIRED_AT)
        }
        val supportExp = bySafety<Long?>(default = null) {
            json.getLongOrNull(LicenseCloudKey.SUPPORT_EXPIRED_AT)
        }
        val needUnload = bySafety(default = false) {
            json.getBooleanOrNull(LicenseCloudKey.NEED_UNLOAD_SYSTEM_DATA)
        }

        return CloudLicenseResponse(
            licenseType = licType,
            isEgais = isEgais,
            isMarking = isMark,
            isNfr = isNfr,
            isRfid = isRfid,
            isOffline = isOffline,
            offlineTime = offlineTime,
            subscriptionType = subsType,
            licenseExpiredAt = licenseExp,
            supportExpiredAt = supportExp,
            needUnloadSystemData = needUnload,
        )
    }

    /**
     * Returns the block's value, or default when the block returns null or throws any Exception;
     * Errors are not caught.
     */
    private fun <T> bySafety(default: T, block: () -> T?): T =
        try {
            block() ?: default
        } catch (_: Exception) {
            default
        }
}
