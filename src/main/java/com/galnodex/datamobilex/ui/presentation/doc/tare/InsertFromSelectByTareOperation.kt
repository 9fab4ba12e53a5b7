/*
 * Runs the insert-from-select-by-tare use case for the given tare, taking the document and
 * document info from the view model.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.doc.tare.DocInsertFromSelectByTareUseCase

class InsertFromSelectByTareOperation(private val impl: DocEnterTareViewModelImpl, private val tare: Cell) {
    /**
     * Inserts the document data from the selection into the given tare.
     *
     * @return Either<Failure, Boolean>
     */
    suspend fun execute(): Either<Failure, Boolean> {
        // The view model's current cell goes in as the source tare and the constructor's tare as
        // tare; the use case's Either result is returned as is.
        return impl.docInsertFromSelectByTareUseCase.run(
            DocInsertFromSelectByTareUseCase.Params(
                doc = impl.doc,
                docInfo = impl.docInfo,
                srcTare = impl.cell,
                tare = tare
            )
        )
    }
}
