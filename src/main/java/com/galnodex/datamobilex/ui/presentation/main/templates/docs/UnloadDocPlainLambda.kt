/*
 * Unloads a document with only isIgnoreForms and isIgnorePack true, so it ignores the fewest flags
 * of the three fixed-flag unload lambdas here.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.obj.Doc

class UnloadDocPlainLambda(private val viewModel: DocumentsViewModel) :
    (Doc, Boolean) -> Unit {
    override fun invoke(doc: Doc, isUnloadToFrontol: Boolean) {
        viewModel.unloadDoc(
            doc,
            isUnloadToFrontol,
            isIgnoreForms = true,
            isIgnorePack = true,
            isIgnoreIncorrect = false,
            isIgnoreTaskDifferences = false
        )
    }
}
