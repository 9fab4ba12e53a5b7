/*
 * Finds the first required head-step form of an outgoing document that sorts before a limit and
 * has no stored values yet. The form list comes back as an Either, and a load failure is passed
 * straight through. Otherwise the forms are scanned in list order. A null match becomes an
 * AllPreviousFormsFilledIn failure.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.common.enums.DocStepType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocFormContentsRepository
import com.galnodex.datamobilex.data.db.FormsRepository
import com.galnodex.datamobilex.domain.entities.FormEntity

class GetPreviousFormRequiredToFillUseCase(
    private val formsRepository: FormsRepository,
    private val docFormContentsRepository: DocFormContentsRepository
) : UseCase<FormEntity, GetPreviousFormRequiredToFillUseCase.Params>() {

    /**
     * maxSortNumber is exclusive: a form whose sortNumber equals it is skipped.
     */
    data class Params(val docOutId: String, val maxSortNumber: Int)

    override suspend fun run(params: Params): Either<Failure, FormEntity> {
        val formEntity: Either<Failure, FormEntity?> = when (val formList = getFormList(params)) {
            is Either.Left -> Either.Left(formList.a)
            is Either.Right -> getFormEntityWithSmallerSortNumber(formList.b, params)
        }
        /**
         * A Right holding null means no form matched, which is reported as a failure rather than a
         * success.
         */
        return when (formEntity) {
            is Either.Left -> Either.Left(formEntity.a)
            is Either.Right -> formEntity.b.mapNullableToFailure()
        }
    }

    private fun getFormList(params: Params): Either<Failure, List<FormEntity>> =
        formsRepository.getStepsEither(params.docOutId, DocStepType.DOC_HEAD)

    private fun getFormEntityWithSmallerSortNumber(
        additionalForms: List<FormEntity>,
        params: Params
    ): Either<Failure, FormEntity?> =
        additionalForms
            .firstOrNull {
                // A missing sortNumber counts as 0. With maxSortNumber 3 such a form qualifies,
                // and with maxSortNumber 0 it does not.
                val isSmallerSortNumber = (it.sortNumber ?: 0) < params.maxSortNumber
                val isRequired = it.isRequired
                // The form counts as filled in when any stored value with content belongs to it
                val isFilledIn = docFormContentsRepository
                    .getDocStepValuesByDocId(params.docOutId)
                    .any { value -> value.formContentId.isNotEmpty() && value.formId == it.id }
                // Stored values are fetched again for each form checked. firstOrNull stops at the
                // first form that passes all three tests.
                isSmallerSortNumber && isRequired && !isFilledIn
            }
            .let {
                // This is always a Right; an empty list or no match gives Right(null).
                Either.Right(it)
            }


    private fun FormEntity?.mapNullableToFailure(): Either<Failure, FormEntity> =
        if (this != null) Either.Right(this)
        else Either.Left(Failure.FeatureFailure.AllPreviousFormsFilledIn)

}
