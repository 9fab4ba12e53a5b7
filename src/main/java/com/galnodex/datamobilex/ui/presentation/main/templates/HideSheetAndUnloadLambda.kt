/*
 * Packages a no-argument handler that, when invoked, launches a coroutine in the given scope to
 * hide the bottom sheet and then hands the captured docs to the unload callback.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class HideSheetAndUnloadLambda(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val unloadCompletedDocs: (List<Doc>) -> Unit,
    private val docs: List<Doc>,
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            bottomSheetState.hide()
            // Runs only after hide() has returned, so if hide() throws, the docs are not unloaded.
            unloadCompletedDocs(docs)
        }
    }
}
