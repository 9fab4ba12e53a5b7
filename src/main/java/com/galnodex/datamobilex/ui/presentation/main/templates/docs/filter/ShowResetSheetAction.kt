/*
 * Opens the filter reset bottom sheet and hands it a ResetFilterAction, which resets through the
 * view model with the screen state's editing filter.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs.filter

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope

/**
 * Action for button of filter reset bottomsheet showing.
 */
internal class ShowResetSheetAction(
    private val bottomSheetState: AppBottomSheetState,
    private val resourcesProvider: ResourcesProvider,
    private val coroutineScope: CoroutineScope,
    private val viewModel: DocumentsFilterViewModel,
    private val screenState: DocumentsFilterScreenState,
) : () -> Unit {

    override fun invoke() {
        // A fresh ResetFilterAction is built on each invocation, and showing the sheet is
        // delegated to showResetBottomSheet in the given scope.
        showResetBottomSheet(
            bottomSheetState,
            resourcesProvider,
            coroutineScope,
            ResetFilterAction(viewModel, screenState)
        )
    }
}
