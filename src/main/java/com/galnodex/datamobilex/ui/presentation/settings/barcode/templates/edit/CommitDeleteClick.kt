/*
 * On click, runs the delete commit callback and then closes the bottom sheet.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CommitDeleteClick(
    private val onCommit: () -> Unit,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,

    ) : () -> Unit {

    override fun invoke() {
        // The callback runs at once on the calling thread, before the sheet hide is launched in
        // the coroutine scope.
        onCommit()
        coroutineScope.launch {
            bottomSheetState.hide()
        }
    }

}
