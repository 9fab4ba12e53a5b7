/*
 * Turns a two-argument selection callback into a commit. The index is ignored, and a non-null
 * value first hides the bottom sheet and then goes to onCommit.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter_setup.edit

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AttributeValueCommitHandler(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onCommit: (String) -> Unit,
) : (Int?, String?) -> Unit {
    override fun invoke(index: Int?, newValue: String?) {
        coroutineScope.launch {
            // A null value still launches a coroutine, but nothing happens in it.
            newValue?.let {
                bottomSheetState.hide()
                onCommit(it)
            }
        }
    }
}
