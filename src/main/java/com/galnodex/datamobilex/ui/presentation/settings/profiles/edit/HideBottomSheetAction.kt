/*
 * Click handler that only hides the bottom sheet, in a coroutine launched in the supplied scope.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class HideBottomSheetAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState
) : () -> Unit {
    override fun invoke() {
        // No follow-up callback; the sheet is just dismissed.
        coroutineScope.launch { bottomSheetState.hide() }
    }
}
