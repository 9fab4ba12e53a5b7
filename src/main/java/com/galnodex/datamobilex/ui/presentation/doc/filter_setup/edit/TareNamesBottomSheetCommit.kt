/*
 * Commits a picked string: inside the given coroutine scope, hides the bottom sheet and only then
 * hands the value to onCommit; the index is unused.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter_setup.edit

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class TareNamesBottomSheetCommit(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onCommit: (String) -> Unit,
) : (Int?, String?) -> Unit {
    override fun invoke(index: Int?, newValue: String?) {
        coroutineScope.launch {
            // A null pick is dropped and the sheet is not hidden.
            if (newValue != null) {
                bottomSheetState.hide()
                onCommit(newValue)
            }
        }
    }
}
