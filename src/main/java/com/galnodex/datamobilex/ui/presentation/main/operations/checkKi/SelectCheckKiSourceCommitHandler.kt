/*
 * Wraps commitSelectedCheckKiSource as the selection callback and launches it in the given scope,
 * because hiding the sheet suspends. Unlike the menu handler, it launches even when the selection
 * is null, which still closes the sheet, and it ignores the index.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.checkKi

import com.galnodex.datamobilex.common.enums.CheckKiSource
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SelectCheckKiSourceCommitHandler(
    private val scope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onCommitClicked: (CheckKiSource) -> Unit
) : (Int?, CheckKiSource?) -> Unit{
    override fun invoke(index: Int?, source: CheckKiSource?) {
        scope.launch {
            commitSelectedCheckKiSource(
                bottomSheetState = bottomSheetState,
                source = source,
                onCommitClicked = onCommitClicked
            )
        }
    }
}
