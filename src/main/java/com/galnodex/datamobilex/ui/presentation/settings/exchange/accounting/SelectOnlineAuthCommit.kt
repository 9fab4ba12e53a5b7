/*
 * Passes the chosen authentication type to the callback, then hides the bottom sheet.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import com.galnodex.datamobilex.common.enums.AuthenticationType
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun selectOnlineAuthCommit(
    onCommit: (AuthenticationType) -> Unit,
    value: AuthenticationType,
    bottomSheetState: AppBottomSheetState,
) {
    // The callback runs first, so the choice is passed on before the sheet starts to close.
    onCommit(value)
    bottomSheetState.hide()
}
