package com.galnodex.datamobilex.core.remote.data.response.cloud

import com.google.gson.annotations.SerializedName

/**
 * Ответ от сервиса, на запрос активации пробного периода
 *
 * result - результат активации пробного периода
 */

open class ActivateTrialCloudResponseEntity(
    @SerializedName("result") val result: Boolean
)
