/*
 * Gives a plain callback that, in the supplied scope, hides the bottom sheet and then runs the
 * select-from-database suspend callback.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class EnterBarcodeNegativeLaunchAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onSelectFromDbClicked: suspend () -> Unit
) : () -> Unit {
    override fun invoke() {
        // Hide, then select from the database
        coroutineScope.launch {
            bottomSheetState.hide()
            onSelectFromDbClicked()
        }
    }
}
