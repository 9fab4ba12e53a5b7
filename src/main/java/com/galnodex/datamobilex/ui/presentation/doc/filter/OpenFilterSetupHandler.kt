/*
 * Closes the bottom sheet and then opens filter setup for the ARTS sort fields.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.enums.SortTargetFields
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class OpenFilterSetupHandler(
    private val scope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val navigator: DocNavigator
) {

    operator fun invoke() {
        // Both steps run in order in one coroutine, so navigation starts only after hide()
        // returns.
        scope.launch {
            bottomSheetState.hide()
            navigator.navigateToFilterSetup(SortTargetFields.ARTS)
        }
    }
}
