/*
 * Hides the sheet first, then runs the suspending select callback in the same coroutine.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

suspend fun hideAndSelectFromDb(state: AppBottomSheetState, onSelectFromDbClicked: suspend () -> Unit) {
    state.hide()
    onSelectFromDbClicked()
}
