/*
 * Writes the NTLM endpoint sheet's result into inputDataOnline.endpoint, storing null as an empty
 * string.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

class NtlmSettingsEndpointSetter(
    private val inputDataOnline: SettingsEditExchangeProfileData.InputDataOnlineSettings
) : Function1<String?, Unit> {
    override fun invoke(it: String?) {
        inputDataOnline.endpoint.value = it.orEmpty()
    }
}
