/*
 * Stores the confirmed pack text in the screen state, then launches the bottom sheet hide on the
 * given scope, so invoke returns without waiting for the sheet to close.
 */
package com.galnodex.datamobilex.ui.presentation.doc.pack

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Handles the pack value confirmed in the enter pack bottom sheet
 */
internal class EnterPackViewConfirm(
    private val screenState: DocEnterPackScreenState,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState
) : Function1<String, Unit> {
    override fun invoke(pack: String) {
        // The state is updated first, so the new pack is already set when the hide starts.
        screenState.onPackChanged(pack)
        coroutineScope.launch { bottomSheetState.hide() }
    }
}
