/*
 * Builds a commit callback for a nullable int value: it hands the value to onCommit first, then
 * hides the bottom sheet in a launched coroutine.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class ShowInputIntValueSheetCommit(
    private val onCommit: (Int?) -> Unit,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
) : (Int?) -> Unit
{
    override operator fun invoke(value: Int?) {
        // A null value is passed through as is, and onCommit runs before the hide begins.
        onCommit(value)
        coroutineScope.launch { bottomSheetState.hide() }
    }
}
