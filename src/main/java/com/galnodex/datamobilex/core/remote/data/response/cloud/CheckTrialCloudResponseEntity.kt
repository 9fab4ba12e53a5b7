package com.galnodex.datamobilex.core.remote.data.response.cloud

import com.google.gson.annotations.SerializedName

/**
 * Ответ от сервиса, на запрос проверки пробного периода
 *
 * result - результат проверки пробного периода
 */

open class CheckTrialCloudResponseEntity(
    @SerializedName("result") val result: Boolean
)
