/*
 * Saves one entered form value for every row id passed in, then makes sure the document's local
 * status is USUAL or UPDATED. run builds a DocFormContentEntity for each row and saves it through
 * the repository, stopping at the first failure. Only after every row has been handled does it
 * call onDocStepValueChanged. An empty entered value skips all saves but still runs the status
 * step.
 */
package com.galnodex.datamobilex.domain.interactors.doc.additionalforms

import com.galnodex.datamobilex.common.enums.DocState.DocStatus
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocFormContentsRepository
import com.galnodex.datamobilex.domain.entities.DocFormContentEntity
import com.galnodex.datamobilex.domain.entities.FormEntity
import com.galnodex.datamobilex.domain.interactors.doc.DocUpdateLocalStatusUseCase

class UpdateFormWriteNowUseCase(
    private val docFormContentsRepository: DocFormContentsRepository,
    private val docUpdateLocalStatusUseCase: DocUpdateLocalStatusUseCase
) : UseCase<UseCase.None, UpdateFormWriteNowUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, UseCase.None> {
        // Each id becomes its own saved entry, sharing form, doc, art id and value; an empty list
        // saves nothing and goes straight to the status step.
        params.logArtsId.forEach { it ->
            val rowId = it
            val docFormContentEntity = DocFormContentEntity().apply {
                formId = params.form.id
                docId = params.doc.outID
                this.rowId = rowId
                artId = params.artId
                formContentId = params.enterValue
            }

            // formContentId was just set from the non-null enterValue, so the !! cannot throw
            // here; a blank value only skips the save for this row.
            if (docFormContentEntity.formContentId!!.isNotEmpty()) {
                val result =
                    docFormContentsRepository.saveOrAddDocStepValueEither(docFormContentEntity)

                // Ends at the first failed save; rows saved before it stay saved and the document
                // status is left unchanged.
                if (result is Either.Left) return result.a.toLeft()
            }

        }

        return onDocStepValueChanged(params.doc)
    }

    data class Params(
        val logArtsId: ArrayList<Int>,
        val form: FormEntity,
        val doc: Doc,
        val enterValue: String,
        val artId: String
    )

    private suspend fun onDocStepValueChanged(doc: Doc): Either<Failure, UseCase.None> {
        /**
         * USUAL and UPDATED are kept as they are; any other status is set to USUAL through
         * DocUpdateLocalStatusUseCase, and its failure is passed back to the caller.
         */
        when (doc.status) {
            DocStatus.USUAL, DocStatus.UPDATED -> {
                return None.toRight()
            }

            else -> {
                val docUpdateLocalStatusUseCaseParams = DocUpdateLocalStatusUseCase.Params(
                    doc = doc,
                    status = DocStatus.USUAL
                )
                return when (val result =
                    docUpdateLocalStatusUseCase.run(docUpdateLocalStatusUseCaseParams)) {
                    is Either.Left -> Either.Left(result.a)
                    is Either.Right -> None.toRight()
                }
            }
        }
    }
}
