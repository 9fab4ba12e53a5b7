/*
 * Handles a pick from a scheme list shown in a bottom sheet, passing the chosen scheme to onCommit
 * and then hiding the sheet.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import com.galnodex.datamobilex.common.enums.WebProtocolScheme
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class WebProtocolSchemeCommit(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onCommit: (scheme: WebProtocolScheme) -> Unit
) :
    (Int?, WebProtocolScheme?) -> Unit {
    override fun invoke(index: Int?, scheme: WebProtocolScheme?) {
        // Both steps run in a coroutine launched in the given scope rather than directly in
        // invoke, and the index argument is never read.
        coroutineScope.launch {
            // Commit only a real selection, then close the sheet either way
            scheme?.let { onCommit(it) }
            bottomSheetState.hide()
        }
    }
}
