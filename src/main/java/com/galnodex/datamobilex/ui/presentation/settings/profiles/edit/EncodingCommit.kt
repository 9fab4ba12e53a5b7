/*
 * Commits the picked encoding from a bottom-sheet list, then hides the sheet. Both steps run
 * inside one coroutine launched on the given scope.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import com.galnodex.datamobilex.common.enums.Encoding
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class EncodingCommit(
    private val coroutineScope: CoroutineScope,
    private val onCommit: (Encoding) -> Unit,
    private val bottomSheetState: AppBottomSheetState
) : (Int?, Encoding?) -> Unit {
    override fun invoke(index: Int?, item: Encoding?) {
        // A null item is ignored whatever the index, and the sheet stays open.
        if (item != null) {
            coroutineScope.launch {
                onCommit(item)
                bottomSheetState.hide()
            }
        }
    }
}
