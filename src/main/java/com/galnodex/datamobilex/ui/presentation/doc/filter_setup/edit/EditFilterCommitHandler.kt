/*
 * Commits a filter value from the bottom sheet. A launched coroutine hides the sheet first and
 * then calls onCommit, and unlike the attribute handler it has no null check.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter_setup.edit

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class EditFilterCommitHandler(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onCommit: (String) -> Unit,
) : (String) -> Unit {
    override fun invoke(value: String) {
        coroutineScope.launch {
            bottomSheetState.hide()
            onCommit(value)
        }
    }
}
