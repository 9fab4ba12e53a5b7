/*
 * Acts as the dismiss callback for the name-entry bottom sheet. It hides the sheet in a coroutine
 * launched on the given scope, so callers need not suspend.
 */
package com.galnodex.datamobilex.ui.presentation.doc.create_art

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class EnterNameDismiss(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch { bottomSheetState.hide() }
    }
}
