/*
 * Does the same job as the load-encoding click, but for unloading: it opens the encoding sheet
 * with the unload title and the current encodingUnload value, and sends the choice to
 * EncodingUnloadSelected.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import kotlinx.coroutines.CoroutineScope

internal class EncodingUnloadClick(
    private val screenState: SettingsEditExchangeProfileScreenState,
    private val coroutineScope: CoroutineScope,
    private val resourcesProvider: ResourcesProvider,
    private val inputDataGeneral: SettingsEditExchangeProfileData.InputDataGeneralSettings
) : () -> Unit {
    override fun invoke() {
        // Unlike EncodingLoadClick, this constructor takes the coroutine scope second, before the
        // resources provider, so callers must pass their arguments in this order.
        screenState.bottomSheetState.showSelectEncodingSheet(
            coroutineScope,
            resourcesProvider,
            resourcesProvider.getString(R.string.title_settings_encoding_unload),
            inputDataGeneral.encodingUnload.value,
            EncodingUnloadSelected(inputDataGeneral)
        )
    }
}
