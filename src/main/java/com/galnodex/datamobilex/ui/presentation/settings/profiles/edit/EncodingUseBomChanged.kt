/*
 * Switch callback that copies the new checked state straight into the encodingUseBOM flag of the
 * general input data.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

internal class EncodingUseBomChanged(
    private val inputDataGeneral: SettingsEditExchangeProfileData.InputDataGeneralSettings
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        inputDataGeneral.encodingUseBOM.value = it
    }
}
