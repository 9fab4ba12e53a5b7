/*
 * Collects the log row ids for one document detail line and the DOC_LOG forms of an outgoing
 * document, so additional forms can be shown for those rows. Row ids come straight from the detail
 * when the filter is SELECTED, or else from a repository lookup by operation type, document,
 * article and serial number. Forms are loaded only when the quantity is non-zero and at least one
 * row id exists; otherwise the result is the NoAddedPositions failure.
 */
package com.galnodex.datamobilex.domain.interactors.doc.additionalforms

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocStepType
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.FormsRepository
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.FormEntity

class LoadAdditionalFormDetailUseCase(
    private val docDetailsRepository: DocDetailsRepository,
    private val formsRepository: FormsRepository,
) : UseCase<LoadAdditionalFormDetailUseCase.Result, LoadAdditionalFormDetailUseCase.Params>() {

    data class Params(
        val dataFilter: DMDocFilters,
        val docDetails: DocDetails,
        val docInfo: DocInfo,
        val docOutId: String
    )

    data class Result(
        val forms: List<FormEntity>,
        val logArtsId: List<Int>
    )

    override suspend fun run(params: Params): Either<Failure, LoadAdditionalFormDetailUseCase.Result> {
        /**
         * Starts empty, so a lookup that returns no rows leads to NoAddedPositions below.
         */
        var logArtsIds = listOf<Int>()

        /**
         * SELECTED uses the detail's own rowID as the single log row with no repository call; any
         * other filter looks rows up by art id, falling back to egaisArt id when art is null.
         */
        if (params.dataFilter == DMDocFilters.SELECTED) {
            // Handle the selected case
            logArtsIds = listOf(params.docDetails.rowID)
        } else {
            // Get the logArtsIds
            docDetailsRepository.getLogRowIdsBySelectedArt(
                params.docInfo.operationType,
                params.docOutId,
                params.docDetails.art?.id ?: params.docDetails.egaisArt.id,
                params.docDetails.sn
            ).apply {
                // A return inside apply leaves run itself, so a lookup failure is returned as is.
                when (this) {
                    is Either.Left -> return Either.Left(this.a)
                    is Either.Right -> {
                        // Successfully fetched
                        logArtsIds = this.b
                    }
                }
            }
        }

        /**
         * Example: qty 0f, or an empty id list, skips the forms query and ends at
         * NoAddedPositions.
         */
        if (params.docDetails.qty != 0f && logArtsIds.isNotEmpty()) {
            // Get the forms
            formsRepository.getStepsEither(
                docOutId = params.docOutId,
                type = DocStepType.DOC_LOG
            ).apply {
                when (this) {
                    is Either.Left -> {
                        return Either.Left(this.a)
                    }

                    is Either.Right -> {
                        // Successfully fetched
                        return toRight(Result(
                            forms = this.b,
                            logArtsId = logArtsIds
                        ))
                    }
                }
            }
        }

        return Either.Left(Failure.FeatureFailure.Document.Forms.NoAddedPositions)
    }
}
