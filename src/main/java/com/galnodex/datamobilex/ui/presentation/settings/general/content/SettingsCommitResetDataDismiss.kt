/*
 * Dismiss handler that hides the bottom sheet in a coroutine on the supplied scope and does
 * nothing else.
 */
package com.galnodex.datamobilex.ui.presentation.settings.general.content

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SettingsCommitResetDataDismiss(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState
) : () -> Unit {
    /**
     * Returns as soon as the coroutine is launched, and the hide finishes later.
     */
    override fun invoke() {
        coroutineScope.launch {
            bottomSheetState.hide()
        }
    }
}
