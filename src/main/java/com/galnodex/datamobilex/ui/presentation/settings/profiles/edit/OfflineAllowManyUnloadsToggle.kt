/*
 * Writes the new state of the switch into canUnloadOfflineDocManyTimes of the general input data.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

internal class OfflineAllowManyUnloadsToggle(
    private val inputDataGeneral: SettingsEditExchangeProfileData.InputDataGeneralSettings
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        inputDataGeneral.canUnloadOfflineDocManyTimes.value = it
    }
}
