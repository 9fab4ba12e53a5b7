/*
 * Takes the Encoding chosen in the load-encoding sheet and stores its code in encodingLoad of the
 * general input data.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.common.enums.Encoding

internal class EncodingLoadSelected(
    private val inputDataGeneral: SettingsEditExchangeProfileData.InputDataGeneralSettings
) : (Encoding) -> Unit {
    override fun invoke(it: Encoding) {
        inputDataGeneral.encodingLoad.value = it.code
    }
}
