/*
 * Click action that opens the confirmation bottom sheet for the database export. It forwards the
 * view model, resources, coroutine scope and sheet state it was built with.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

internal class ShowCommitExportDbAction(
    private val viewModel: SettingsImportExportViewModel,
    private val resourcesProvider: ResourcesProvider,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val screenState: SettingsImportExportScreenState,
) : () -> Unit {
    /**
     * appSettingsExchangeType is read from screenState on each invocation rather than at
     * construction, so the sheet gets the profile type current at click time.
     */
    override fun invoke() {
        showCommitExportDbBottomSheet(
            viewModel = viewModel,
            resourcesProvider = resourcesProvider,
            coroutineScope = coroutineScope,
            bottomSheetState = bottomSheetState,
            profileType = screenState.appSettingsExchangeType,
        )
    }
}
