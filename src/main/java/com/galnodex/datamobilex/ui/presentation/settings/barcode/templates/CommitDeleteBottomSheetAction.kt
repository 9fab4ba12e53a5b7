/*
 * Invoking this action launches a coroutine in the given scope that hides the bottom sheet, and it
 * returns without waiting for the sheet to close.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CommitDeleteBottomSheetAction(
    private val coroutineScope: CoroutineScope,
    val bottomSheetState: AppBottomSheetState,
) : () -> Unit {

    override fun invoke() {
        coroutineScope.launch { bottomSheetState.hide() }
    }
}
