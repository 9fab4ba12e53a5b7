/*
 * Change handler that copies each new FTP password into inputDataFtp and stores null as an empty
 * string.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

internal class EditProfileFtpPasswordChanged(
    private val inputDataFtp: SettingsEditExchangeProfileData.InputDataFtpSettings,
) : Function1<String?, Unit> {
    override fun invoke(password: String?) {
        inputDataFtp.password.value = password ?: ""
    }
}
