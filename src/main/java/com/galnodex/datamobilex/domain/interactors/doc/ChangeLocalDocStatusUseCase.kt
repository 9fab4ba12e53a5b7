/*
 * Changes a document's local status and, on the first move into VIEWED or USUAL, also stamps
 * viewedAt or startedAt through a dedicated use case. The steps run in order and the first Left is
 * returned at once, so any later steps are skipped.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.DocState.DocStatus
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase

class ChangeLocalDocStatusUseCase(
    private val docUpdateLocalStatusUseCase: DocUpdateLocalStatusUseCase,
    private val setDocStartedUseCase: SetDocStartedUseCase,
    private val setDocViewedUseCase: SetDocViewedUseCase,
) : UseCase<Boolean, ChangeLocalDocStatusUseCase.Params>() {

    data class Params(val doc: Doc, val status: DocStatus)

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        // Изменяет статус документа
        docUpdateLocalStatusUseCase.run(
            DocUpdateLocalStatusUseCase.Params(
                params.doc, params.status
            )
        ).either({ return toLeft(it) }) {}

        when {
            // Если статус посмотренный и он еще не был посмотрен проставляем viewedAt
            params.status == DocStatus.VIEWED && params.doc.viewedAt == null -> {
                // Runs only while viewedAt is still null, so marking an already viewed document as
                // VIEWED again keeps the original timestamp. The status update above has already
                // happened even if this call fails.
                setDocViewedUseCase.run(
                    SetDocViewedUseCase.Params(
                        params.doc, params.status
                    )
                ).either({ return toLeft(it) }) {}
            }

            // Если статус обычный и startedAt еще не проставлен
            // Если такое условия то проставляем startedAt
            params.status == DocStatus.USUAL && params.doc.startedAt == null -> {
                // The same once-only rule applies to startedAt for USUAL. Statuses other than
                // VIEWED and USUAL match no branch and stop after the status update.
                setDocStartedUseCase.run(
                    SetDocStartedUseCase.Params(
                        params.doc, params.status
                    )
                ).either({ return toLeft(it) }) {}
            }
        }

        return toRight(true)
    }
}
