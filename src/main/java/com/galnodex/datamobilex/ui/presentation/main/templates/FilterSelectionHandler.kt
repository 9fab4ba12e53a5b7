/*
 * A callable that applies a newly chosen template grouping. Each call launches a coroutine that
 * first hides the bottom sheet and then passes the chosen grouping to the supplied callback.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates

import com.galnodex.datamobilex.common.enums.TemplateGroupingType
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class FilterSelectionHandler(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onApplyFilter: (TemplateGroupingType) -> Unit
) : (TemplateGroupingType) -> Unit {
    override fun invoke(newFilter: TemplateGroupingType) {
        coroutineScope.launch {
            // Runs before the callback in the same coroutine, so the filter is applied only after
            // the hide call has returned.
            bottomSheetState.hide()
            onApplyFilter(newFilter)
        }
    }
}
