/*
 * Copies a non-null sheet result into port; a null result, such as no entry, keeps the old port.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

internal class BpoPortValueSetter(
    private val inputDataBpo: SettingsEditExchangeProfileData.InputDataBpoSettings,
) : (Int?) -> Unit {
    override fun invoke(p1: Int?) {
        p1?.let { inputDataBpo.port.value = it }
    }
}
