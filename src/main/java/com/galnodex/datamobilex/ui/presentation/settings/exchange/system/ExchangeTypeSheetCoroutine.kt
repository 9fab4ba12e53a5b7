/*
 * Commits the selected exchange type first and only then suspends to hide the sheet, so the commit
 * has already run even if the hide is later cancelled.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.system

import com.galnodex.datamobilex.common.enums.SystemDataExchangeType
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal class ExchangeTypeSheetCoroutine(
    private val onCommit: (SystemDataExchangeType) -> Unit,
    private val value: SystemDataExchangeType,
    private val bottomSheetState: AppBottomSheetState,
) {
    suspend operator fun invoke() {
        onCommit(value)
        bottomSheetState.hide()
    }
}
