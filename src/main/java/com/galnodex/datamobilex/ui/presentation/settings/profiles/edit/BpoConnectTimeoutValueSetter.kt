/*
 * Stores the sheet's result in connectTimeoutSec; a null result leaves the stored timeout
 * unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

internal class BpoConnectTimeoutValueSetter(
    private val inputDataBpo: SettingsEditExchangeProfileData.InputDataBpoSettings,
) : (Int?) -> Unit {
    override fun invoke(p1: Int?) {
        p1?.let { inputDataBpo.connectTimeoutSec.value = it }
    }
}
