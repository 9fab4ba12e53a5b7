/*
 * Picks which entry of allStepValuesByStep is the current choice for a form in a document. Header
 * forms look up the saved value by the document's outID and the form id, then match its
 * formContentId against each candidate's value. Other forms look up the saved values by outID and
 * artId, keep those for this form, then match by formContentTitle. Repository failures are passed
 * back unchanged. If nothing matches, the Result holds null.
 */
package com.galnodex.datamobilex.domain.interactors.doc.additionalforms

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocFormContentsRepository
import com.galnodex.datamobilex.domain.entities.FormContentEntity
import com.galnodex.datamobilex.domain.entities.FormEntity

class GetCurrentDocStepValueUseCase(
    private val docStepValuesRepository: DocFormContentsRepository
) : UseCase<GetCurrentDocStepValueUseCase.Result, GetCurrentDocStepValueUseCase.Params>() {

    /**
     * allStepValuesByStep is the list of candidates. artId is used only on the path for forms that
     * are not header forms.
     */
    data class Params(
        val isHeaderForm: Boolean,
        val doc: Doc,
        val form: FormEntity,
        val allStepValuesByStep: List<FormContentEntity>,
        val artId: String
    )

    data class Result(
        val formContent: FormContentEntity? = null
    )

    override suspend fun run(params: Params): Either<Failure, Result> {
        if (params.isHeaderForm) {
            when (val docStepValueEither =
                docStepValuesRepository.getDocStepValueEither(params.doc.outID, params.form.id)) {
                is Either.Left -> return Either.Left(docStepValueEither.a)
                is Either.Right -> {
                    val docFormContent = docStepValueEither.b
                    // If nothing is saved, docFormContent is null, and each candidate's value is
                    // compared with null.
                    val idCurrentContent = params.allStepValuesByStep.find { docFormContent?.formContentId == it.value }
                    return Either.Right(Result(idCurrentContent))
                }
            }
        }

        /**
         * An empty artId returns an empty Result without calling the repository.
         */
        if (params.artId.isEmpty()) {
            return Either.Right(Result())
        }

        when (val docStepValuesByArt =
            docStepValuesRepository.getDocStepValuesByDocIdAndArtIdEither(
                params.doc.outID, params.artId
            )) {
            is Either.Left -> return Either.Left(docStepValuesByArt.a)
            is Either.Right -> {
                // If several saved entries share this form id, only the first is used in the match
                // below.
                val docFormContentEntity =
                    docStepValuesByArt.b.filter { it.formId == params.form.id }
                val idCurrentContent = params.allStepValuesByStep.find {
                    // This compares by title, while the header path compares by formContentId.
                    it.value == docFormContentEntity.firstOrNull()?.formContentTitle
                }
                return Either.Right(Result(idCurrentContent))
            }
        }
    }
}
