/*
 * Base for cloud responses, holding the status and message that Gson fills for subclasses.
 */
package com.galnodex.datamobilex.core.remote.data.response.cloud

import com.google.gson.annotations.SerializedName

open class BaseCloudResponseEntity(
        @SerializedName("status") val status: Int = 0,
        @SerializedName("message") val message: String = ""
)
