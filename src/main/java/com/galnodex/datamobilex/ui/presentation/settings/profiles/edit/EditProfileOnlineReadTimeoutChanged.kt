/*
 * Writes an integer entered by the user into the online settings' read timeout state, replacing
 * any earlier value without checks.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.ui.presentation.settings.profiles.edit.SettingsEditExchangeProfileData.InputDataOnlineSettings

internal class EditProfileOnlineReadTimeoutChanged(
    private val inputDataOnline: InputDataOnlineSettings
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        inputDataOnline.webReadTimeoutSec.value = value
    }
}
