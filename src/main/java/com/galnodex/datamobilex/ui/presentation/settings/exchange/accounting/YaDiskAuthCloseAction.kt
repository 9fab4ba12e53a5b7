/*
 * Close action for a bottom sheet: invoking it launches a coroutine in the given scope that hides
 * the sheet.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class YaDiskAuthCloseAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onCloseClicked: () -> Unit
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            bottomSheetState.hide()
            // Called only after hide() returns, since both run in order in one coroutine.
            onCloseClicked()
        }
    }
}
