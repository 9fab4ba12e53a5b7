/*
 * Writes an entered value into the document form entry that belongs to one form and returns the
 * entry list. The entry is found by matching formId against the form id. Empty input, or no match
 * with a non-empty formContentId, returns the given list unchanged.
 */
package com.galnodex.datamobilex.domain.interactors.doc.additionalforms

import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.domain.entities.DocFormContentEntity
import com.galnodex.datamobilex.domain.entities.FormEntity

// Use case for update one additional form
class UpdateFormUseCase : UseCase<UpdateFormUseCase.Result, UpdateFormUseCase.Params>() {

    data class Params(
        val docForms: List<DocFormContentEntity>?,
        val enterValue: String,
        val form: FormEntity
    )

    data class Result(val docForms: List<DocFormContentEntity>?)


    override suspend fun run(params: Params): Either<Failure, Result> {
        return try {
            if (params.enterValue.isEmpty()) {
                Either.Right(Result(params.docForms))
            } else {
                // The placeholder is replaced by the last entry whose formId equals the form id.
                var docForm = DocFormContentEntity()
                params.docForms?.forEach {
                    if (it.formId == params.form.id) docForm = it
                }
                // A matched entry whose formContentId is empty is treated like no match.
                if (docForm.formContentId.isNotEmpty()) {
                    // The found entry is changed in place, so the caller's list holds the new
                    // value too; createdAt and updatedAt get the same seconds timestamp.
                    docForm.formContentId = params.enterValue
                    docForm.createdAt = timestampInSeconds()
                    docForm.updatedAt = docForm.createdAt

                    val updatedDocForms = mutableListOf<DocFormContentEntity>() // Create a new mutable list
                    params.docForms?.run { updatedDocForms.addAll(this) }
                    // Identity check: a found entry came from docForms, so it is already in the
                    // copy and is not added twice.
                    if (updatedDocForms.none { it === docForm }) updatedDocForms.add(docForm) // Add the docForm

                    Either.Right(Result(updatedDocForms)) // Return the updated list
                } else {
                    Either.Right(Result(params.docForms))
                }
            }
        } catch (e: Exception) {
            // Any exception becomes UnknownFailure instead of propagating to the caller.
            Either.Left(Failure.MainFailure.UnknownFailure(e))
        }
    }
}
