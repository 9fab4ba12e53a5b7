/*
 * Callback that shows a text in a bottom sheet through the suspending ShowItemTitleSheet.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ItemTitleLauncher(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
) : (String) -> Unit {
    override fun invoke(text: String) {
        // launch returns at once, so invoke does not wait for the sheet to appear.
        coroutineScope.launch {
            ShowItemTitleSheet(bottomSheetState, text).invoke()
        }
    }
}
