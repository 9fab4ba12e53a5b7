/*
 * When invoked, opens the filter-selection bottom sheet for the templates screen from a new
 * coroutine. The grouping type the user picks is sent back to the view model through
 * applyTemplateGroupingType.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SelectFilterAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val screenState: TemplatesScreenState,
    private val resourcesProvider: ResourcesProvider,
    private val viewModel: TemplatesViewModel
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            // The same scope is also passed into the sheet helper, so any coroutines it starts
            // share this scope's lifetime.
            showSelectFilterBottomSheet(
                bottomSheetState = bottomSheetState,
                screenState = screenState,
                resourcesProvider = resourcesProvider,
                coroutineScope = coroutineScope,
                onApplyFilter = { newFilter -> viewModel.applyTemplateGroupingType(newFilter) },
            )
        }
    }
}
