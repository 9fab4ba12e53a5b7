/*
 * Switch callback that stores the given checked state as the use-certificate flag of the online
 * profile settings.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

internal class SetWebCertUseAction(
    private val inputDataOnline: SettingsEditExchangeProfileData.InputDataOnlineSettings,
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        inputDataOnline.webCertUse.value = checked
    }
}
