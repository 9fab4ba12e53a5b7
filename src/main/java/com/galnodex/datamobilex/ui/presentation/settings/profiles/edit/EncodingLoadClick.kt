/*
 * Opens the encoding selection sheet for the load encoding, with a title from resources and the
 * current encodingLoad value preselected. The chosen Encoding goes to an EncodingLoadSelected,
 * which writes its code back.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import kotlinx.coroutines.CoroutineScope

internal class EncodingLoadClick(
    private val screenState: SettingsEditExchangeProfileScreenState,
    private val resourcesProvider: ResourcesProvider,
    private val inputDataGeneral: SettingsEditExchangeProfileData.InputDataGeneralSettings,
    private val coroutineScope: CoroutineScope
) : () -> Unit {
    override fun invoke() {
        // encodingLoad is read only when invoke runs, so the sheet always starts from the value
        // current at click time.
        screenState.bottomSheetState.showSelectEncodingSheet(
            coroutineScope,
            resourcesProvider,
            resourcesProvider.getString(R.string.title_settings_encoding_load),
            inputDataGeneral.encodingLoad.value,
            EncodingLoadSelected(inputDataGeneral)
        )
    }
}
