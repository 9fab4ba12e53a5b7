/*
 * Hides the bottom sheet, then passes the stored sort value to onChange.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs.filter

import com.galnodex.datamobilex.common.enums.SortingValues
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal class EditSortTypeHideAndChange(
    private val bottomSheetState: AppBottomSheetState,
    private val onChange: (SortingValues) -> Unit,
    private val value: SortingValues
) {
    suspend fun hideAndChange() {
        // If hide throws or the coroutine is cancelled here, onChange is never called.
        bottomSheetState.hide()
        onChange(value)
    }
}
