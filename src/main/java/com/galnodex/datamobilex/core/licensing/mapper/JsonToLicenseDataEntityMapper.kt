/*
 * Rebuilds a LicenseData from the JSON form that LicenseDataToJsonMapper writes, using the same
 * key names. Integer flags are read with optInt and turned into Booleans. Unknown type or variant
 * ids fall back to NONE and LifetimeFile. The timestamps, merchant id and offline mode type stay
 * null when their getters return null.
 */
package com.galnodex.datamobilex.core.licensing.mapper

import com.galnodex.datamobilex.common.extensions.toBoolean
import com.galnodex.datamobilex.core.ext.getIntOrNull
import com.galnodex.datamobilex.core.ext.getLongOrNull
import com.galnodex.datamobilex.core.ext.getStringOrNull
import com.galnodex.datamobilex.core.licensing.LicenseData
import com.galnodex.datamobilex.core.licensing.LicenseOfflineModeType
import com.galnodex.datamobilex.core.licensing.LicenseSubscriptionType
import com.galnodex.datamobilex.core.licensing.LicenseType
import com.galnodex.datamobilex.core.licensing.LicenseVariant
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

class JsonToLicenseDataEntityMapper : Mapper<String, LicenseData> {

    override fun map(from: String): LicenseData {
        val json = JSONObject(from)

        // A missing device code becomes an empty string, so deviceId is never null.
        val deviceId = json.getStringOrNull("device_code") ?: ""
        // optInt yields 0 for an absent or non-numeric value, so a missing type asks fromId for id
        // 0 before the NONE fallback applies.
        val licType = LicenseType.fromId(json.optInt("license_type")) ?: LicenseType.NONE
        val isMarking = json.optInt("is_mark").toBoolean()
        val isEgais = json.optInt("is_egais").toBoolean()
        val isNfr = json.optInt("is_nfr").toBoolean()
        val isRfid = json.optInt("is_rfid").toBoolean()
        val isDuplicate = json.optInt("is_duplicate").toBoolean()
        val offlineExpiredAt = json.getLongOrNull("offline_expired_at")
        val licenseExpiredAt = json.getLongOrNull("license_expired_at")
        val supportExpiredAt = json.getLongOrNull("support_expired_at")
        val merchantId = json.getStringOrNull("merchant_id")
        val variant = LicenseVariant.fromId(json.optInt("variant")) ?: LicenseVariant.LifetimeFile
        val isOffline = json.optInt("is_offline").toBoolean()
        // There is no fallback here: an absent key gives getById(0), and whatever that returns,
        // null included, goes into subscriptionType.
        val subscriptionType = LicenseSubscriptionType.getById(json.optInt("subscription_type"))
        // Unlike the optInt reads, the offline mode type is looked up only when the integer is
        // present; otherwise it is null.
        val offlineModeType = json.getIntOrNull("offline_mode_type")?.let { LicenseOfflineModeType.fromId(it) }

        return LicenseData(
            licType = licType,
            isEgais = isEgais,
            isMarking = isMarking,
            isNfr = isNfr,
            isRfid = isRfid,
            subscriptionType = subscriptionType,
            isOffline = isOffline,
            offlineExpiredAt = offlineExpiredAt,
            licenseExpiredAt = licenseExpiredAt,
            supportExpiredAt = supportExpiredAt,
            deviceId = deviceId,
            merchantId = merchantId,
            isDuplicate = isDuplicate,
            variant = variant,
            offlineModeType = offlineModeType
        )
    }
}
