/*
 * Hides the sheet and, once that suspending call returns, passes the string, which may be null, to
 * the commit callback.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.system

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

internal class StringValueSheetCoroutine(
    private val bottomSheetState: AppBottomSheetState,
    private val onCommit: (String?) -> Unit,
    private val value: String?,
) {
    suspend operator fun invoke() {
        bottomSheetState.hide()
        onCommit(value)
    }
}
