/*
 * Turns an encoded cloud license response string into a CloudLicenseResponse. The text is
 * rearranged, Base64-decoded to UTF-8 JSON, and that JSON is passed to
 * JsonToCloudLicenseResponseMapper.
 */
package com.galnodex.datamobilex.core.licensing.converter

import android.util.Base64
import com.galnodex.datamobilex.core.converter.Converter
import com.galnodex.datamobilex.core.licensing.mapper.JsonToCloudLicenseResponseMapper
import com.galnodex.datamobilex.core.remote.data.response.cloud.CloudLicenseResponse
import kotlin.text.Charsets

class Base64ToJsonCloudLicenseResponseConverter : Converter<String, CloudLicenseResponse> {

    override fun convert(from: String): CloudLicenseResponse {
        val decodedBase64 = decodeLicenseResponse(from)
        return convertJsonToLicenseData(decodedBase64)
    }

    /**
     * Prepare data by moving the last ten characters, reversed, to the front.
     */
    private fun prepareBase64(response: String): String {
        val signatureLength = 10
        // Input shorter than ten characters makes substring throw, so convert needs at least ten
        // characters.
        val trimmedData = response.substring(0, response.length - signatureLength)
        val lastTenChars = response.substring(response.length - signatureLength, response.length)
        val reversedLastTenChars = lastTenChars.toCharArray().reversed().joinToString("")
        // Example: "abcdefghijklmnop0123456789" becomes "9876543210abcdefghijklmnop".
        return reversedLastTenChars + trimmedData
    }

    /**
     * Decode data from Base64 to string (json).
     */
    private fun decodeLicenseResponse(response: String): String {
        val preparedBase64 = prepareBase64(response)
        // Invalid Base64 makes Base64.decode throw IllegalArgumentException, which reaches the
        // caller of convert.
        return String(Base64.decode(preparedBase64, Base64.DEFAULT), Charsets.UTF_8)
    }

    private fun convertJsonToLicenseData(json: String): CloudLicenseResponse {
        return JsonToCloudLicenseResponseMapper().map(json)
    }


}
