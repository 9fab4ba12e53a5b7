/*
 * Switches a document's template into settings suited to offline work and saves the document. Row
 * loading on open and multi-document mode are turned off. For each enabled select or insert
 * operation, sending rows to the server and photo fixation are also disabled. The result is
 * Right(true) only when the update reports a positive count.
 */
package com.galnodex.datamobilex.domain.interactors.template.docs

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocsRepository

class MakeDocOfflineUseCase(private val docsRepository: DocsRepository) :
    UseCase<Boolean, MakeDocOfflineUseCase.Params>() {
    data class Params(val doc: Doc)

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        val doc = params.doc
        var result = false

        /**
         * These changes are made in place on the passed Doc's template before saving, so the
         * caller's object keeps them even if the update fails.
         */
        doc.template.isLoadRowsOnOpenDoc = false
        doc.template.isMultiDoc = false

        if (doc.template.selectSettings.isUseOperation) {
            doc.template.selectSettings.isSendRowToServer = false
            doc.template.selectSettings.isUsePhotofixation = false
        }

        if (doc.template.insertSettings.isUseOperation) {
            doc.template.insertSettings.isSendRowToServer = false
            doc.template.insertSettings.isUsePhotofixation = false
        }

        val updateResult = docsRepository.updateEither(doc)

        when (updateResult) {
            is Either.Left -> {
                return Either.Left(updateResult.a)
            }

            is Either.Right -> {
                // A zero count from a successful update leaves result false, so Right(false) means
                // nothing was updated rather than a failure.
                if (updateResult.b > 0) result = true
            }
        }

        return result.toRight()
    }
}
