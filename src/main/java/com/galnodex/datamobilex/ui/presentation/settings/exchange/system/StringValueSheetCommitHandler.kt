/*
 * Launches one coroutine for each submitted string; that coroutine hides the sheet and then
 * commits the value, null included.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.system

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class StringValueSheetCommitHandler(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onCommit: (String?) -> Unit,
) : (String?) -> Unit {
    override fun invoke(value: String?) {
        // Unlike the integer handler, this one commits inside the coroutine after hiding. The
        // commit waits until the hide returns and does not happen if the coroutine is cancelled
        // first.
        coroutineScope.launch {
            StringValueSheetCoroutine(
                bottomSheetState = bottomSheetState,
                onCommit = onCommit,
                value = value
            ).invoke()
        }
    }
}
