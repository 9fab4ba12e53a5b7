/*
 * Acts as a text callback that launches a coroutine in the given scope to show the selected text
 * in the bottom sheet.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

class OnCellTextSelected(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState
) : (String) -> Unit {
    override operator fun invoke(text: String) {
        coroutineScope.launch {
            ShowTitleTextInSheet(bottomSheetState, text).run()
        }
    }
}
