/*
 * Writes text entered for the disk token into the settings input, and stores a null result as an
 * empty string.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.ui.presentation.settings.profiles.edit.SettingsEditExchangeProfileData.InputDataYandexDiskSettings

internal class EditProfileYandexDiskTokenChanged(
    private val inputDataYandexDisk: InputDataYandexDiskSettings
) : (String?) -> Unit {
    override fun invoke(token: String?) {
        inputDataYandexDisk.token.value = token ?: ""
    }
}
