/*
 * Unloads a document with isIgnoreForms, isIgnorePack and isIgnoreIncorrect true and
 * isIgnoreTaskDifferences false; it differs from UnloadDocFullLambda only in that last flag.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.obj.Doc

class UnloadDocIncorrectLambda(private val viewModel: DocumentsViewModel) :
    (Doc, Boolean) -> Unit {
    override fun invoke(doc: Doc, isUnloadToFrontol: Boolean) {
        viewModel.unloadDoc(
            doc,
            isUnloadToFrontol,
            isIgnoreForms = true,
            isIgnorePack = true,
            isIgnoreIncorrect = true,
            isIgnoreTaskDifferences = false
        )
    }
}
