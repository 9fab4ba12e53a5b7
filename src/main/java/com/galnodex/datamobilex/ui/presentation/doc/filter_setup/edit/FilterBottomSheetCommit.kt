/*
 * Commits filter text from a bottom sheet: the text is normalized, then within the given scope it
 * is passed to onCommit before the sheet is hidden.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter_setup.edit

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class FilterBottomSheetCommit(
    private val coroutineScope: CoroutineScope,
    private val onCommit: (filter: String?) -> Unit,
    private val bottomSheetState: AppBottomSheetState
) : (String?) -> Unit {
    override fun invoke(filter: String?) {
        // Empty text becomes null, so onCommit receives null for both "" and null.
        val filterText = if (filter.isNullOrEmpty()) null else filter
        coroutineScope.launch {
            onCommit(filterText)
            bottomSheetState.hide()
        }
    }
}
