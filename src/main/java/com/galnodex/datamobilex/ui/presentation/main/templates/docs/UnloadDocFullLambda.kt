/*
 * Unloads a document with all four ignore flags set to true; only the document and the unload
 * target flag come from the caller.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.obj.Doc

class UnloadDocFullLambda(private val viewModel: DocumentsViewModel) : (Doc, Boolean) -> Unit {
    override fun invoke(doc: Doc, isUnloadToFrontol: Boolean) {
        viewModel.unloadDoc(
            doc,
            isUnloadToFrontol,
            isIgnoreForms = true,
            isIgnorePack = true,
            isIgnoreIncorrect = true,
            isIgnoreTaskDifferences = true
        )
    }
}
