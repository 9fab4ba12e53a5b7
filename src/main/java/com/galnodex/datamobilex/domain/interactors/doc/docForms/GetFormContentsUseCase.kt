/*
 * Loads a document form's stored contents, and first refreshes them from the server when the
 * caller passed none. The remote update runs only for an empty input list, and a failure from it
 * ends the call. After that, every item is read from the repository by the form's ID.
 */
package com.galnodex.datamobilex.domain.interactors.doc.docForms

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.ifEitherOrNone
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.FormContentsRepository
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity
import com.galnodex.datamobilex.domain.entities.form.FormContentEntity

class GetFormContentsUseCase(
    private val formContentsRepository: FormContentsRepository,
    private val updateFormContentFromRemoteUseCase: UpdateFormContentFromRemoteUseCase
) : UseCase<List<FormContentEntity>, GetFormContentsUseCase.Params>() {

    /**
     * Only the emptiness of formContentsByForm is used, to decide whether to refresh. Its items
     * are never returned.
     */
    data class Params(
        val docForm: DocFormEntity,
        val doc: Doc,
        val formContentsByForm: List<FormContentEntity>
    )

    override suspend fun run(params: Params): Either<Failure, List<FormContentEntity>> {
        // Если содержимого формы нет, сначала обновляем его с сервера.
        val updateResult = ifEitherOrNone(params.formContentsByForm.isEmpty()) {
            updateFormContentFromRemoteUseCase.run(UpdateFormContentFromRemoteUseCase.Params(params.doc))
        }

        /**
         * On success the result always comes fresh from the repository. A null formId is queried
         * as an empty string.
         */
        return when (updateResult) {
            is Either.Left -> Either.Left(updateResult.a)
            is Either.Right -> formContentsRepository.getAllByFormId(params.docForm.formId.orEmpty())
        }
    }
}
