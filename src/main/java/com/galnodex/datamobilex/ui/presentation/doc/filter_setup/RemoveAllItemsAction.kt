/*
 * A no-argument callback that launches a coroutine in the given scope to clear the view model's
 * items for the stored isDocType flag, then hide the bottom sheet.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter_setup

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RemoveAllItemsAction(
    private val coroutineScope: CoroutineScope,
    private val viewModel: DocFilterSetupViewModel,
    private val isDocType: Boolean,
    private val bottomSheetState: AppBottomSheetState
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            // isDocType is fixed when the action is built, so every call on one instance passes
            // the same flag.
            hideThenRemoveAllItems(
                viewModel = viewModel,
                isDocType = isDocType,
                bottomSheetState = bottomSheetState
            )
        }
    }
}
