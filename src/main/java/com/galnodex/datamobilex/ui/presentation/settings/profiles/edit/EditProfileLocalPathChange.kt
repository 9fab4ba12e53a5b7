/*
 * Stores an entered local path in the local settings and turns a null result into an empty string.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

internal class EditProfileLocalPathChange(
    private val inputDataLocal: SettingsEditExchangeProfileData.InputDataLocalSettings
) : (String?) -> Unit {
    override fun invoke(value: String?) {
        inputDataLocal.localPath.value = value.orEmpty()
    }
}
