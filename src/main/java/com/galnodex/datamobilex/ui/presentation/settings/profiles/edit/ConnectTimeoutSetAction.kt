/*
 * Writes a non-null Int to webTimeoutSec as is, zero or negative included; null keeps the old
 * value.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

class ConnectTimeoutSetAction(
    private val inputDataOnline: SettingsEditExchangeProfileData.InputDataOnlineSettings
) : (Int?) -> Unit {
    override fun invoke(value: Int?) {
        value?.let { inputDataOnline.webTimeoutSec.value = it }
    }
}
