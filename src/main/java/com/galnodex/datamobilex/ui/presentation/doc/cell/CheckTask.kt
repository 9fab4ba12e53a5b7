/*
 * Runs docCellCheckTaskUseCase for one cell together with the view model's current document state,
 * and returns the use case's Either unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.doc.DocCellCheckTaskUseCase

/**
 * Check task by cell
 */
private suspend fun DocEnterCellViewModelImpl.checkTask(cell: Cell)
        : Either<Failure, DocCellCheckTaskUseCase.Result> {
    // doc, docInfo, docDetails, cells, mode and viewMode are read when this is called, so the
    // check sees whatever the view model holds at that moment.
    return docCellCheckTaskUseCase.run(
        DocCellCheckTaskUseCase.Params(
            doc = doc,
            docInfo = docInfo,
            cell = cell,
            docDetails = docDetails,
            cells = cells,
            mode = mode,
            viewMode = viewMode
        )
    )
}
