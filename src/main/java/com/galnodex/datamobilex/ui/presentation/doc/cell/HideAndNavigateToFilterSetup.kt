/*
 * Hides the sheet before opening filter setup, and always targets SortTargetFields.CELLS from this
 * screen.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.common.enums.SortTargetFields
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator

suspend fun hideAndNavigateToFilterSetup(state: AppBottomSheetState, navigator: DocNavigator) {
    state.hide()
    navigator.navigateToFilterSetup(SortTargetFields.CELLS)
}
