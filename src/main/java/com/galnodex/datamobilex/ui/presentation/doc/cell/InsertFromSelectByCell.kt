/*
 * Runs the insert-from-select-by-cell use case with the current document, its info and the given
 * cell.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.doc.cell.DocInsertFromSelectByCellUseCase

/**
 * Insert from the select document by the given cell.
 */
internal suspend fun DocEnterCellViewModelImpl.insertFromSelectByCell(
    cell: Cell
): Either<Failure, Boolean> {
    // The Either result is returned unchanged, and its Boolean comes from the use case.
    return docInsertFromSelectByCellUseCase.run(
        DocInsertFromSelectByCellUseCase.Params(
            document = doc,
            docInfo = docInfo,
            cell = cell
        )
    )
}
