/*
 * Plain callback that hides the bottom sheet by launching a coroutine in the supplied scope, so
 * non-suspending code can call it.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PalletExceedSheetLaunchAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState
) : () -> Unit {
    override fun invoke() {
        // Hide the sheet
        coroutineScope.launch { bottomSheetState.hide() }
    }
}
