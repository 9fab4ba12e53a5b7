/*
 * Refreshes the step values under the form's parent step through UpdateStepValuesUseCase, then
 * reads the stored step values of one additional form. The update runs first and gates the read:
 * if it fails, that failure is passed on and the repository is not queried.
 */
package com.galnodex.datamobilex.domain.interactors.doc.additionalforms

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.FormContentRepository
import com.galnodex.datamobilex.domain.entities.FormContentEntity
import com.galnodex.datamobilex.domain.entities.FormEntity

class GetStepValuesAdditionalFormUseCase(
    private val formContentRepository: FormContentRepository,
    private val updateStepValuesUseCase: UpdateStepValuesUseCase
) : UseCase<List<FormContentEntity>, GetStepValuesAdditionalFormUseCase.Params>() {

    data class Params(
        val form: FormEntity,
        val doc: Doc,
        val allStepValuesByStep: List<FormContentEntity>
    )

    override suspend fun run(params: Params): Either<Failure, List<FormContentEntity>> {
        return updateStepValuesUseCase.run(
            UpdateStepValuesUseCase.Params(
                parentStepId = params.form.parentId,
                doc = params.doc,
                allStepValuesByStep = params.allStepValuesByStep
            )
        ).let {
            // Only whether the update succeeded matters here; its value is dropped, and the
            // returned list comes from the repository keyed by the form's own id, not its
            // parentId.
            when (it) {
                is Either.Left -> Either.Left(it.a)
                is Either.Right -> toRight(formContentRepository.getStepValues(params.form.id))
            }
        }
    }
}
