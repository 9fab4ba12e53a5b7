/*
 * Runs the unload use case for one document with the flags captured at construction and returns
 * its Either result, a failure or a Boolean. The view model's document info is read at call time,
 * not at construction, and each unloading-state update is passed back to the view model's handler
 * inside its withMain block.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.template.docs.UnloadDocUseCase

/** Выгрузка документа */
internal class UnloadDocAction(
    private val viewModel: DocViewModelImpl,
    private val doc: Doc,
    private val isManual: Boolean,
    private val isUnloadToFrontol: Boolean,
    private val isIgnoreForms: Boolean,
    private val isIgnorePack: Boolean,
    private val isIgnoreIncorrect: Boolean,
    private val isIgnoreTaskDifferences: Boolean,
) {
    suspend operator fun invoke(): Either<Failure, Boolean> {
        // isOnlyQueryLocal is derived here rather than passed in: it is true exactly when the
        // document's status is COMPLETED.
        return viewModel.unloadDocUseCase.run(
            UnloadDocUseCase.Params(
                doc = doc,
                docInfo = viewModel.docInfo,
                isManual = isManual,
                isUnloadToFrontol = isUnloadToFrontol,
                isIgnoreForms = isIgnoreForms,
                isIgnorePack = isIgnorePack,
                isIgnoreIncorrect = isIgnoreIncorrect,
                isIgnoreTaskDifferences = isIgnoreTaskDifferences,
                isOnlyQueryLocal = doc.status == DocState.DocStatus.COMPLETED,
            ) {
                viewModel.withMain {
                    viewModel.handleUnloadingState(doc, it)
                }
            }
        )
    }
}
