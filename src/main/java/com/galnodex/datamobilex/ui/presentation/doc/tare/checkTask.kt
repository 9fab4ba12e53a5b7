/*
 * Checks a tare against the current document by sending the view model's document state with it to
 * the check-task use case.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.doc.DocCellCheckTaskUseCase

suspend fun DocEnterTareViewModelImpl.checkTask(
    tare: Cell
): Either<Failure, DocCellCheckTaskUseCase.Result> {
    // The tare argument is sent as cell, and tareList is sent as the document's cells.
    val params = DocCellCheckTaskUseCase.Params(
        doc = doc,
        docInfo = docInfo,
        cell = tare,
        docDetails = docDetails,
        docCells = tareList,
        mode = mode,
        viewMode = viewMode
    )
    return docCellCheckTaskUseCase.run(params)
}
