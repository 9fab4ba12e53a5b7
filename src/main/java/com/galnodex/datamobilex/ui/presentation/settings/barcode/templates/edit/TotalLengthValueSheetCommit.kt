/*
 * Commits a total length from a bottom sheet and closes it; a null length is passed on to onCommit
 * rather than dropped.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class TotalLengthValueSheetCommit(
    private val onCommit: (Int?) -> Unit,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState
) : (Int?) -> Unit {
    override fun invoke(integer: Int?) {
        onCommit(integer)
        // Only hiding is launched; onCommit has already returned by this point.
        coroutineScope.launch {
            bottomSheetState.hide()
        }
    }
}
