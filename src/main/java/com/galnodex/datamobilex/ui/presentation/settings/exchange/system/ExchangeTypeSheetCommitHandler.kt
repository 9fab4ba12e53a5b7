/*
 * Turns a sheet selection callback with a nullable index and value into a launched coroutine. That
 * coroutine commits the chosen exchange type and then hides the sheet, with the selected value
 * captured in a new instance on each call.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.system

import com.galnodex.datamobilex.common.enums.SystemDataExchangeType
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ExchangeTypeSheetCommitHandler(
    private val coroutineScope: CoroutineScope,
    private val onCommit: (SystemDataExchangeType) -> Unit,
    private val bottomSheetState: AppBottomSheetState,
) : (Int?, SystemDataExchangeType?) -> Unit {
    override fun invoke(i: Int?, value: SystemDataExchangeType?) {
        // A null value means nothing was picked, so nothing is launched and neither the commit nor
        // the hide happens; the index is never read.
        if (value != null) {
            coroutineScope.launch {
                ExchangeTypeSheetCoroutine(
                    onCommit = onCommit,
                    value = value,
                    bottomSheetState = bottomSheetState
                ).invoke()
            }
        }
    }
}
