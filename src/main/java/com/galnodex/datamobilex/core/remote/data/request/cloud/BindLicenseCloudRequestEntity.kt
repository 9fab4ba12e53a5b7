package com.galnodex.datamobilex.core.remote.data.request.cloud

import com.google.gson.annotations.SerializedName

/**
 * Binds the device to the license of the given certificate.
 */
data class BindLicenseCloudRequestEntity(
    @SerializedName("certificate") val certificate: String,
)
