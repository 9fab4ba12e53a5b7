/*
 * Saves a value entered in a document's header form and then picks the next additional header form
 * to show. run saves the value and resets the document status only when the value is non-empty,
 * returning early if either step fails. doHeaderFormStep then looks up the current form in
 * docInfo.additionalHeaderForms. It returns UpdatedForm with the following form, or Success when
 * there are no forms or the current one is the last.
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
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.FormEntity
import com.galnodex.datamobilex.domain.interactors.doc.DocUpdateLocalStatusUseCase

class UpdateHeaderFormUseCase(
    private val docFormContentsRepository: DocFormContentsRepository,
    private val docUpdateLocalStatusUseCase: DocUpdateLocalStatusUseCase
) : UseCase<UpdateHeaderFormUseCase.Result, UpdateHeaderFormUseCase.Params>() {
    /**
     * UpdatedForm tells the caller which header form to open next for the document; Success means
     * no header form follows.
     */
    sealed class Result {
        data class UpdatedForm(
            val form: FormEntity,
            val docOutId: String
        ) : Result()

        object Success : Result()
    }

    override suspend fun run(params: Params): Either<Failure, Result> {
        val docFormContentEntity = DocFormContentEntity().apply {
            formId = params.form.id
            docId = params.doc.outID
            formContentId = params.enterValue
        }

        // An empty value skips both the save and the status reset, but the flow still moves on to
        // the next header form.
        if (docFormContentEntity.formContentId!!.isNotEmpty()) {
            val resultSave =
                docFormContentsRepository.saveOrAddDocStepValueEither(docFormContentEntity)
            if (resultSave is Either.Left) return resultSave.a.toLeft()

            val result = onDocStepValueChanged(params.doc)
            if (result is Either.Left) return result.a.toLeft()
        }

        return doHeaderFormStep(params.form.id, params.docInfo, params.doc.outID)
    }

    /** Picks the header form after [currentFormId], or the first one when no form is given. */
    private fun doHeaderFormStep(
        currentFormId: String, docInfo: DocInfo, docOutId: String
    ): Either<Failure, Result> {
        try {
            val forms = docInfo.additionalHeaderForms
            var nextForm: FormEntity? = null

            // A null or empty form list means there is nothing to step to, whatever the current
            // form is.
            if (forms.isNullOrEmpty()) return Either.Right(Result.Success)

            if (currentFormId.isNotEmpty()) {
                // indexOfFirst gives -1 when the id is not in the list, so index + 1 picks the
                // first form. Example: forms [A, B, C] with current B (index 1) returns C; with
                // current C (index 2 >= 2) it returns Success.
                val indexCurrentForm = forms.indexOfFirst { it.id == currentFormId }

                if (indexCurrentForm >= (forms.size - 1)) {
                    return Either.Right(Result.Success)
                }

                nextForm = forms[indexCurrentForm + 1]
            } else {
                // An empty current form id starts the sequence at the first header form.
                nextForm = forms[0]
            }

            return Result.UpdatedForm(
                nextForm, docOutId
            ).toRight()
        } catch (e: Exception) {
            // Any exception thrown during the lookup is returned as an UnknownFailure instead of
            // being rethrown.
            return Failure.MainFailure.UnknownFailure(e).toLeft()
        }
    }

    data class Params(
        val form: FormEntity, val doc: Doc, val enterValue: String, val docInfo: DocInfo
    )

    private suspend fun onDocStepValueChanged(doc: Doc): Either<Failure, UseCase.None> {
        /**
         * Same rule as when a single value is written: USUAL and UPDATED stay, while any other
         * status is set to USUAL, and a failure is passed back.
         */
        when (doc.status) {
            DocStatus.USUAL, DocStatus.UPDATED -> {
                return None.toRight()
            }

            else -> {
                val docUpdateLocalStatusUseCaseParams = DocUpdateLocalStatusUseCase.Params(
                    doc = doc, status = DocStatus.USUAL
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
