/*
 * Handles a pick from the sort type list. A null pick is ignored; otherwise, in a new coroutine,
 * the choice is committed before the bottom sheet is hidden.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter_setup.edit

import com.galnodex.datamobilex.common.enums.SortTypeFields
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SortTypeItemSelectedHandler(
    private val coroutineScope: CoroutineScope,
    private val onCommit: (field: SortTypeFields) -> Unit,
    private val bottomSheetState: AppBottomSheetState
) : (Int?, SortTypeFields?) -> Unit {
    override fun invoke(index: Int?, field: SortTypeFields?) {
        field?.let { selectedField ->
            coroutineScope.launch {
                // The commit comes before hide, so the chosen sort is stored even if hiding does
                // not finish.
                onCommit(selectedField)
                bottomSheetState.hide()
            }
        }
    }
}
