package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import com.galnodex.datamobilex.common.enums.OfflineModeActivationType
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal suspend fun selectOfflineActivationCommit(
    onCommit: (OfflineModeActivationType) -> Unit,
    value: OfflineModeActivationType,
    bottomSheetState: AppBottomSheetState,
) {
    // The callback runs first, so the choice is passed on before the sheet starts to close.
    onCommit(value)
    bottomSheetState.hide()
}
