/*
 * Callback for pack text edits: it stores the new value in screen state at once, then hides the
 * bottom sheet in a launched coroutine.
 */
package com.galnodex.datamobilex.ui.presentation.doc.pack

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class PackChangedHandler(
    private val screenState: DocEnterPackScreenState,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState
) : Function1<String, Unit> {

    override fun invoke(value: String) {
        screenState.onPackChanged(value)
        coroutineScope.launch {
            bottomSheetState.hide()
        }
    }
}
