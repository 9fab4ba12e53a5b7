/*
 * Turns a list click of (index, web protocol) into a commit. `invoke` returns at once, and the
 * commit runs in a coroutine in the given scope.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import com.galnodex.datamobilex.common.enums.WebProtocol
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SelectWebProtocolItemClick(
    private val coroutineScope: CoroutineScope,
    private val onCommit: (WebProtocol) -> Unit,
    private val bottomSheetState: AppBottomSheetState,
) : (Int?, WebProtocol?) -> Unit {
    override fun invoke(index: Int?, protocol: WebProtocol?) {
        // A null protocol does nothing and leaves the sheet open. The index is never read.
        if (protocol != null) {
            // A coroutine is launched because the commit function is `suspend` and `invoke` is
            // not.
            coroutineScope.launch { selectWebProtocolCommit(onCommit, protocol, bottomSheetState) }
        }
    }
}
