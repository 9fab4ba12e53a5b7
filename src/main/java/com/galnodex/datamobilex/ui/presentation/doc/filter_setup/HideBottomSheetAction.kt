/*
 * A no-argument callback that launches a coroutine in the given scope to hide the bottom sheet, so
 * code that cannot suspend can start the hide.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter_setup

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class HideBottomSheetAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState
) : () -> Unit {
    override fun invoke() {
        // invoke returns at once, and the hide runs later inside the scope.
        coroutineScope.launch {
            hideBottomSheet(
                bottomSheetState = bottomSheetState
            )
        }
    }
}
