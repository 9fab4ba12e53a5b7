/*
 * Writes a non-null Int to webReadTimeoutSec unchanged, zero or negative included; null leaves the
 * previous value.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

class ReadTimeoutSetAction(
    private val inputDataOnline: SettingsEditExchangeProfileData.InputDataOnlineSettings
) : (Int?) -> Unit {
    override fun invoke(value: Int?) {
        value?.let { inputDataOnline.webReadTimeoutSec.value = it }
    }
}
