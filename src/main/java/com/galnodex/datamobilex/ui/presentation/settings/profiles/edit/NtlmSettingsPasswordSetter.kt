/*
 * Stores the NTLM password sheet's result in inputDataOnline.password, the same field the basic
 * password setter writes. Null becomes empty.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

class NtlmSettingsPasswordSetter(
    private val inputDataOnline: SettingsEditExchangeProfileData.InputDataOnlineSettings
) : Function1<String?, Unit> {
    override fun invoke(it: String?) {
        inputDataOnline.password.value = it.orEmpty()
    }
}
