package com.galnodex.datamobilex.core.remote.data.response.cloud

import com.google.gson.annotations.SerializedName

/**
 *  * Ответ с удаленного сервиса с общими настройками
 *
 * Currency - валюта
 */
data class CloudCommonSettingsEntity(
    @SerializedName("currency") val currency: String?,
    @SerializedName("power_saving_mode") val powerSavingMode: Int?,
    @SerializedName("started_form") val startedForm: Int?,
)
