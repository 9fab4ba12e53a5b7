/*
 * Wraps showCommitExportDbBottomSheet as a no-argument function object, so a click handler can
 * start the export confirmation sheet without holding the view model, resources provider, scope
 * and sheet state itself.
 */
package com.galnodex.datamobilex.ui.presentation.settings.db

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope

internal class CommitExportDbAction(
    private val viewModel: SettingsDataBaseViewModel,
    private val resourcesProvider: ResourcesProvider,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState
) : () -> Unit {
    override fun invoke() {
        // The unnamed last argument compiles only because it sits in its own fourth position.
        showCommitExportDbBottomSheet(
            viewModel = viewModel,
            resourcesProvider = resourcesProvider,
            coroutineScope = coroutineScope,
            bottomSheetState
        )
    }
}
