/*
 * Holds printer settings parsed by Gson from a cloud response, each JSON key mapped by
 * @SerializedName onto a nullable Int.
 */
package com.galnodex.datamobilex.core.remote.data.response.cloud

import com.google.gson.annotations.SerializedName

/**
 * Flag-like values such as isTsc and numeric ones such as connectTimeoutSec share the Int? type,
 * and an absent key yields null.
 */
data class CloudPrintingSettingsEntity(
    @SerializedName("type")                 val type: Int?,
    @SerializedName("encoding")             val encoding: Int?,
    @SerializedName("is_tsc")               val isTsc: Int?,
    @SerializedName("mask_row_length")      val maskRowLength: Int?,
    @SerializedName("is_use_line_break")    val isUseLineBreak: Int?,
    @SerializedName("connect_timeout_sec")  val connectTimeoutSec: Int?,
    @SerializedName("print_label_qty")      val printLabelQty: Int?,
)
