/*
 * Dismisses the delete sheet without acting on any profile: each call launches a coroutine in the
 * given scope that only hides the sheet.
 */
package com.galnodex.datamobilex.ui.presentation.settings.app_profiles

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class HideDeleteSheetAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            bottomSheetState.hide()
        }
    }
}
