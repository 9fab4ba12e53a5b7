/*
 * Callback for the exchange-type picker: the list index is ignored, and a non-null selected type
 * is committed and then the sheet is hidden, both inside a coroutine launched in the given scope.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.update

import com.galnodex.datamobilex.common.enums.AppUpdateExchangeType
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SelectExchangeTypeSheetCallback(
    private val coroutineScope: CoroutineScope,
    private val onCommit: (AppUpdateExchangeType) -> Unit,
    private val bottomSheetState: AppBottomSheetState
) : (Int?, AppUpdateExchangeType?) -> Unit {
    override fun invoke(index: Int?, type: AppUpdateExchangeType?) {
        // A null type does nothing: onCommit is not called and the sheet stays open.
        if (type != null) {
            coroutineScope.launch {
                // Here the commit comes before hide, the reverse of the string input and exit
                // callbacks.
                onCommit.invoke(type)
                bottomSheetState.hide()
            }
        }
    }
}
