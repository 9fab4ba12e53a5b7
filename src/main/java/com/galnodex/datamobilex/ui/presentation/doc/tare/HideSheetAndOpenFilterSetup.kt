/*
 * Hides the bottom sheet, then asks the navigator for filter setup with SortTargetFields.TARE, so
 * setup opens for the tare sort target.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import com.galnodex.datamobilex.common.enums.SortTargetFields
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator

internal class HideSheetAndOpenFilterSetup(
    private val bottomSheetState: AppBottomSheetState,
    private val navigator: DocNavigator,
) {
    suspend operator fun invoke() {
        bottomSheetState.hide()
        navigator.navigateToFilterSetup(SortTargetFields.TARE)
    }
}
