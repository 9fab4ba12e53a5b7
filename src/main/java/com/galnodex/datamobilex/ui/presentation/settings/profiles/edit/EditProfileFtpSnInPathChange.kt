/*
 * Writes the switch's new checked state straight into the snInPath flag of the FTP settings.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

internal class EditProfileFtpSnInPathChange(
    private val inputDataFtp: SettingsEditExchangeProfileData.InputDataFtpSettings,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        inputDataFtp.snInPath.value = value
    }
}
