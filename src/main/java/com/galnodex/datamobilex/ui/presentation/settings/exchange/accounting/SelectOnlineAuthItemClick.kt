/*
 * Turns a list click of (index, authentication type) into a commit. `invoke` returns at once, and
 * the commit runs in a coroutine in the given scope.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import com.galnodex.datamobilex.common.enums.AuthenticationType
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SelectOnlineAuthItemClick(
    private val coroutineScope: CoroutineScope,
    private val onCommit: (AuthenticationType) -> Unit,
    private val bottomSheetState: AppBottomSheetState,
) : (Int?, AuthenticationType?) -> Unit {
    override fun invoke(index: Int?, type: AuthenticationType?) {
        // A null type does nothing and leaves the sheet open. The index is never read.
        if (type != null) {
            // A coroutine is launched because the commit function is `suspend` and `invoke` is
            // not.
            coroutineScope.launch { selectOnlineAuthCommit(onCommit, type, bottomSheetState) }
        }
    }
}
