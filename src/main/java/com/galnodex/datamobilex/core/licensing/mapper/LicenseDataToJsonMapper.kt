/*
 * Serializes a LicenseData into a JSONObject under the keys JsonToLicenseDataEntityMapper reads
 * back. Booleans are written as integers through toInt, and typed values are written by their id.
 */
package com.galnodex.datamobilex.core.licensing.mapper

import com.galnodex.datamobilex.common.extensions.toInt
import com.galnodex.datamobilex.core.licensing.LicenseData
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

class LicenseDataToJsonMapper : Mapper<LicenseData, JSONObject> {
    override fun map(from: LicenseData): JSONObject {
        val jsonObj = JSONObject()
        jsonObj.put("device_code", from.deviceId)
        jsonObj.put("license_type", from.licType.id)
        jsonObj.put("is_mark", from.isMarking.toInt())
        jsonObj.put("is_egais", from.isEgais.toInt())
        jsonObj.put("is_nfr", from.isNfr.toInt())
        jsonObj.put("is_rfid", from.isRfid.toInt())
        jsonObj.put("is_duplicate", from.isDuplicate.toInt())
        jsonObj.put("is_offline", from.isOffline.toInt())
        // org.json removes a key when put receives null, so a null subscription type, timestamp,
        // merchant id or offline mode type leaves that key out, and the reader then treats it as
        // absent.
        jsonObj.put("subscription_type", from.subscriptionType?.id)
        jsonObj.put("offline_expired_at", from.offlineExpiredAt)
        jsonObj.put("license_expired_at", from.licenseExpiredAt)
        jsonObj.put("support_expired_at", from.supportExpiredAt)
        jsonObj.put("merchant_id", from.merchantId)
        jsonObj.put("variant", from.variant.id)
        jsonObj.put("offline_mode_type", from.offlineModeType?.id)
        return jsonObj
    }
}
