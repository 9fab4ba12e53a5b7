/*
 * Passes the chosen web protocol to the callback, then hides the bottom sheet.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import com.galnodex.datamobilex.common.enums.WebProtocol
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun selectWebProtocolCommit(
    onCommit: (WebProtocol) -> Unit,
    protocol: WebProtocol,
    bottomSheetState: AppBottomSheetState,
) {
    // The callback runs first, so the choice is passed on before the sheet starts to close.
    onCommit(protocol)
    bottomSheetState.hide()
}
