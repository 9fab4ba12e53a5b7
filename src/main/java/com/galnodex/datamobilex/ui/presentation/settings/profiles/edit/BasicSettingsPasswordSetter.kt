/*
 * Stores the text from the basic password sheet in inputDataOnline.password, turning null into an
 * empty string.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

class BasicSettingsPasswordSetter(
    private val inputDataOnline: SettingsEditExchangeProfileData.InputDataOnlineSettings
) : Function1<String?, Unit> {
    override fun invoke(it: String?) {
        inputDataOnline.password.value = it.orEmpty()
    }
}
