/*
 * Builds a no-argument action that, on each call, launches a coroutine in scope to hide the sheet
 * and then continue with the incorrect task. Calling the action returns at once without waiting
 * for that work to finish.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

fun unloadWithIncorrectTaskAction(
    scope: CoroutineScope,
    state: AppBottomSheetState,
    isUnloadToFrontol: Boolean,
    viewModel: DocViewModel,
    doc: Doc,
    isManual: Boolean,
): () -> Unit = {
    scope.launch {
        state.hide()
        // Runs only after hide returns, using the flags and doc captured when the action was
        // built.
        continueWithIncorrectTask(isUnloadToFrontol, viewModel, doc, isManual)
    }
}
