/*
 * Writes the NTLM username sheet's result into inputDataOnline.username, storing null as an empty
 * string.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

class NtlmSettingsUsernameSetter(
    private val inputDataOnline: SettingsEditExchangeProfileData.InputDataOnlineSettings
) : Function1<String?, Unit> {
    override fun invoke(it: String?) {
        inputDataOnline.username.value = it.orEmpty()
    }
}
