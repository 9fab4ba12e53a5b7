/*
 * Turns a sort-type selection into a coroutine that closes the sheet and then applies the chosen
 * value, so non-suspending callers can trigger it.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs.filter

import com.galnodex.datamobilex.common.enums.SortingValues
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class EditSortTypeSelected(
    private val scope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onChange: (SortingValues) -> Unit
) {
    /**
     * index is ignored; a null value does nothing and launches no coroutine.
     */
    operator fun invoke(index: Int?, values: SortingValues?) {
        values?.let {
            scope.launch {
                EditSortTypeHideAndChange(
                    bottomSheetState = bottomSheetState,
                    onChange = onChange,
                    value = values
                )
                    .hideAndChange()
            }
        }
    }
}
