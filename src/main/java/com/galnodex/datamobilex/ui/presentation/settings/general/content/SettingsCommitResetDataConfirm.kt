/*
 * Confirm handler for a bottom sheet. Invoking it launches a coroutine on the given scope that
 * hides the sheet and only then calls onConfirmClicked.
 */
package com.galnodex.datamobilex.ui.presentation.settings.general.content

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SettingsCommitResetDataConfirm(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onConfirmClicked: () -> Unit
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            // The two calls run in order inside one coroutine, so if hide() throws,
            // onConfirmClicked is skipped.
            bottomSheetState.hide()
            onConfirmClicked()
        }
    }
}
