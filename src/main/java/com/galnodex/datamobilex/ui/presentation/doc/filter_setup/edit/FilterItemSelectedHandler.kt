/*
 * Handles a pick from the filter field list. In a new coroutine it first passes the field on, then
 * hides the bottom sheet.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter_setup.edit

import com.galnodex.datamobilex.common.enums.DocFilterField
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class FilterItemSelectedHandler(
    private val coroutineScope: CoroutineScope,
    private val onFilterChanged: (field: DocFilterField) -> Unit,
    private val bottomSheetState: AppBottomSheetState
) : (Int?, DocFilterField?) -> Unit {
    override fun invoke(index: Int?, field: DocFilterField?) {
        // A null field does nothing and launches no coroutine; the index is never used.
        field?.let { selectedField ->
            coroutineScope.launch {
                // onFilterChanged runs before hide, so the new field is applied while the sheet is
                // still closing.
                onFilterChanged(selectedField)
                bottomSheetState.hide()
            }
        }
    }
}
