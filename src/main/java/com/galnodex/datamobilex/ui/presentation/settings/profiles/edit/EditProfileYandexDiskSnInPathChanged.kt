/*
 * Copies a switch's new checked state into the disk settings' snInPath flag, which the switch
 * itself reads back for display.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.ui.presentation.settings.profiles.edit.SettingsEditExchangeProfileData.InputDataYandexDiskSettings

internal class EditProfileYandexDiskSnInPathChanged(
    private val inputDataYandexDisk: InputDataYandexDiskSettings
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        inputDataYandexDisk.snInPath.value = value
    }
}
