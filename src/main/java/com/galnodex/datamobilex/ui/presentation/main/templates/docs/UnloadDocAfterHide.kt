/*
 * Captures a document, its unload target flag and four ignore flags at construction. On invocation
 * it hides the bottom sheet inside a coroutine and then passes all of them unchanged to the view
 * model's unload call.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Every flag is fixed when the object is built, so unloading with other options needs a new
 * instance.
 */
class UnloadDocAfterHide(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val viewModel: DocumentsViewModel,
    private val doc: Doc,
    private val isUnloadToFrontol: Boolean,
    private val isIgnoreForms: Boolean,
    private val isIgnorePack: Boolean,
    private val isIgnoreIncorrect: Boolean,
    private val isIgnoreTaskDifferences: Boolean,
) : () -> Unit {
    override fun invoke() {
        // Unload only after the sheet has finished hiding
        coroutineScope.launch {
            bottomSheetState.hide()
            // isUnloadToFrontol goes in second by position, while the ignore flags are named so
            // their order cannot be mixed up.
            viewModel.unloadDoc(
                doc,
                isUnloadToFrontol,
                isIgnoreForms = isIgnoreForms,
                isIgnorePack = isIgnorePack,
                isIgnoreIncorrect = isIgnoreIncorrect,
                isIgnoreTaskDifferences = isIgnoreTaskDifferences
            )
        }
    }
}
