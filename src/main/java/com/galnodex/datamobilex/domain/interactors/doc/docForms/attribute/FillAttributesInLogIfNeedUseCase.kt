/*
 * When additional forms are in use, reads a row log's attributes from the row attribute repository
 * and writes only the filled ones back onto the log passed in Params. The log object is changed in
 * place. The use case returns None on success, or the repository's failure unchanged.
 */
package com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute

import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.data.db.DocFormRowAttributesRepository

// Заполняет в логе документа заполненные атрибуты строки
class FillAttributesInLogIfNeedUseCase(
    private val docFormRowAttributesRepository: DocFormRowAttributesRepository,
) : UseCase<None, FillAttributesInLogIfNeedUseCase.Params>() {
    override suspend fun run(params: Params): Either<Failure, None> {
        val log = params.log
        if (params.isUseAdditionalForms) { // Если используем доп. реквизиты
            // A repository failure returns at once and leaves log.attributes as it was.
            when (val attributes = docFormRowAttributesRepository.getLogAttributesByDocIdAndLogId(
                docId = params.docId, logId = log.rowID
            )) {
                is Either.Left -> return attributes.a.toLeft()
                is Either.Right -> {
                    // Replaces the whole map and keeps only entries whose value reports
                    // isFilled(), so unfilled attributes are dropped from the log.
                    log.attributes = attributes.b.filter { (_, value) ->
                        value.isFilled()
                    }.toMutableMap()
                }
            }
        }
        // With additional forms off, nothing is read and the log is left untouched.
        return None.toRight()
    }

    data class Params(
        val isUseAdditionalForms: Boolean,
        val docId: String,
        val log: DocDetails,
    )
}
