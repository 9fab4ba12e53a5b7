/*
 * Fire-and-forget () -> Unit handler that launches a coroutine to hide the bottom sheet without
 * applying any result.
 */
package com.galnodex.datamobilex.ui.presentation.doc.pack

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Action: запускаем в корутине [HideSheetHide].
 */
internal class HideSheetLaunch(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState
) : () -> Unit {
    override fun invoke() {
        // Returns before the sheet is hidden; a new HideSheetHide is made on each call.
        coroutineScope.launch {
            HideSheetHide(bottomSheetState).invoke()
        }
    }
}
