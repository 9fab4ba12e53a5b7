/*
 * Input-sheet result handler that stores the entered certificate password, turning a null result
 * into an empty string.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

internal class SetWebCertPassAction(
    private val inputDataOnline: SettingsEditExchangeProfileData.InputDataOnlineSettings,
) : (String?) -> Unit {
    override fun invoke(value: String?) {
        inputDataOnline.webCertPass.value = value.orEmpty()
    }
}
