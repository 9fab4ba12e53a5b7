/*
 * Hides the sheet first, then invokes onCommit only once the suspending hide returns.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

suspend fun hideFullPackTaskExceedSheetAndCommit(state: AppBottomSheetState, onCommit: () -> Unit) {
    state.hide()
    onCommit()
}
