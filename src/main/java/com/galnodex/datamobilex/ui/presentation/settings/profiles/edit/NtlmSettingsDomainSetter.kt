/*
 * Writes the NTLM domain sheet's result into inputDataOnline.domain, storing null as an empty
 * string.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

class NtlmSettingsDomainSetter(
    private val inputDataOnline: SettingsEditExchangeProfileData.InputDataOnlineSettings
) : Function1<String?, Unit> {
    override fun invoke(it: String?) {
        inputDataOnline.domain.value = it.orEmpty()
    }
}
