/*
 * Holds the language settings of a cloud response as Gson reads them.
 */
package com.galnodex.datamobilex.core.remote.data.response.cloud

import com.google.gson.annotations.SerializedName

/**
 * Both values are nullable Ints, null when their key is missing.
 */
data class CloudLanguagesSettingsEntity(
    @SerializedName("language")
    val language: Int?,
    @SerializedName("is_button_on_auth_form")
    val isButtonOnAuthForm: Int?
)
