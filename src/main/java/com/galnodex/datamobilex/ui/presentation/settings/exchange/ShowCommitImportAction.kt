/*
 * Click action that opens the import confirmation bottom sheet with the view model, resources,
 * scope and sheet state it was built with.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

internal class ShowCommitImportAction(
    private val viewModel: SettingsImportExportViewModel,
    private val resourcesProvider: ResourcesProvider,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val screenState: SettingsImportExportScreenState,
) : () -> Unit {
    /**
     * The profile type is taken from screenState when the action runs, not when it is created, so
     * later changes to the exchange type are respected.
     */
    override fun invoke() {
        showCommitImportBottomSheet(
            viewModel = viewModel,
            resourcesProvider = resourcesProvider,
            coroutineScope = coroutineScope,
            bottomSheetState = bottomSheetState,
            profileType = screenState.appSettingsExchangeType,
        )
    }
}
