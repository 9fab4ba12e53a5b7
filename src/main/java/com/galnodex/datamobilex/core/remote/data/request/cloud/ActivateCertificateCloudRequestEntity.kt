package com.galnodex.datamobilex.core.remote.data.request.cloud

import com.google.gson.annotations.SerializedName

/**
 * Activates the given certificate for the device.
 */
data class ActivateCertificateCloudRequestEntity(
    @SerializedName("certificate") val certificate: String,
)
