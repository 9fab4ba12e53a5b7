/*
 * Marks one cell of a document's task as finished by asking the repository to set its finished
 * flag, keyed by operation type, the document's outID and the cell's barcode. A repository failure
 * is passed on unchanged as Left, and any Right result becomes true.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocDetailsRepository

class DocFinishCellUseCase(private val docDetailsRepository: DocDetailsRepository) :
    UseCase<Boolean, DocFinishCellUseCase.Params>() {

    data class Params(val doc: Doc, val operationType: OperationType, val cell: Cell)

    /**
     * The flag argument is the literal true, so this use case can only set a cell finished and has
     * no path that clears it.
     */
    override suspend fun run(params: Params): Either<Failure, Boolean> {
        val result = docDetailsRepository.updateIsFinishedCellInTask(
            params.operationType,
            params.doc.outID,
            params.cell.barcode,
            true
        )

        // The number of updated rows is ignored; any successful update counts as finished
        return when (result) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> true.toRight()
        }
    }
}
