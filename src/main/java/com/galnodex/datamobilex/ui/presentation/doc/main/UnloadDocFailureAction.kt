/*
 * Forwards a document unload failure and the unload options captured when the action was built to
 * the view model's handleUnloadDocFailure.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure

/** Обработка ошибки при выгрузке документа */
internal class UnloadDocFailureAction(
    private val viewModel: DocViewModelImpl,
    private val failure: Failure,
    private val isUnloadToFrontol: Boolean,
    private val doc: Doc,
    private val isManual: Boolean,
    private val isIgnoreForms: Boolean,
    private val isIgnorePack: Boolean,
    private val isIgnoreIncorrect: Boolean,
    private val isIgnoreTaskDifferences: Boolean,
) {
    suspend operator fun invoke() {
        // Arguments are passed by name, so reordering the constructor fields cannot swap the four
        // isIgnore flags, and this call returns only once the handler finishes.
        viewModel.handleUnloadDocFailure(
            failure = failure,
            isUnloadToFrontol = isUnloadToFrontol,
            doc = doc,
            isManual = isManual,
            isIgnoreForms = isIgnoreForms,
            isIgnorePack = isIgnorePack,
            isIgnoreIncorrect = isIgnoreIncorrect,
            isIgnoreTaskDifferences = isIgnoreTaskDifferences,
        )
    }
}
