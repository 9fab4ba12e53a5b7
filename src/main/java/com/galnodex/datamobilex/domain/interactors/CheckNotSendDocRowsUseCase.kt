/*
 * Reports whether a document still has unsent rows. It asks DocDetailsRepository for those rows
 * using the marking locator, the document's outID, the requested operation type and the template's
 * EGAIS flag, then reduces the returned list to a yes or no.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocDetailsRepository

/**
 * Проверка, есть ли в документе не отправленные строки
 */
class CheckNotSendDocRowsUseCase(
    private val markingLocator: MarkingLocator,
    private val docDetailsRepository: DocDetailsRepository,
) : UseCase<Boolean, CheckNotSendDocRowsUseCase.Params>() {

    data class Params(val doc: Doc, val operationType: OperationType)

    /**
     * A null list and an empty list both yield false, and any non-empty list yields true; a
     * repository Left is passed through unchanged.
     */
    override suspend fun run(params: Params): Either<Failure, Boolean> =
        when (val docRows = docDetailsRepository.getNotSentRowsEither(
            markingLocator, params.doc.outID, params.operationType, params.doc.template.isUseEgais
        )) {
            is Either.Left -> Either.Left(docRows.a)
            is Either.Right -> (!docRows.b.isNullOrEmpty()).toRight()
        }
}
