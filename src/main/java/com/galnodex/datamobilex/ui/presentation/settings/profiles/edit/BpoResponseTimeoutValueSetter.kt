/*
 * Writes a non-null sheet result into responseTimeoutSec; a null result leaves it as it was.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

internal class BpoResponseTimeoutValueSetter(
    private val inputDataBpo: SettingsEditExchangeProfileData.InputDataBpoSettings,
) : (Int?) -> Unit {
    override fun invoke(p1: Int?) {
        p1?.let { inputDataBpo.responseTimeoutSec.value = it }
    }
}
