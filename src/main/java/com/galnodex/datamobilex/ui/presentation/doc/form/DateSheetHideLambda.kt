/*
 * Hides the bottom sheet from a plain callback by launching its suspending hide in the held scope.
 */
package com.galnodex.datamobilex.ui.presentation.doc.form

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DateSheetHideLambda(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState
) : () -> Unit {

    override fun invoke() {
        // Returns before the sheet finishes hiding.
        coroutineScope.launch {
            bottomSheetState.hide()
        }
    }
}
