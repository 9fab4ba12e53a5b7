/*
 * Gathers the row-level forms of an outgoing document for one detail line, together with the log
 * row ids that line covers. run resolves the row ids first and feeds them to the form lookup,
 * returning the first Left either step yields. Forms are loaded through GetDocFormsUseCase, and
 * the ids are returned alongside them in Result.
 */
package com.galnodex.datamobilex.domain.interactors.doc.docForms

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocFormType
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity

class LoadDocFormsByDocDetailUseCase(
    private val docDetailsRepository: DocDetailsRepository,
    private val getDocFormsUseCase: GetDocFormsUseCase,
) : UseCase<LoadDocFormsByDocDetailUseCase.Result, LoadDocFormsByDocDetailUseCase.Params>() {

    data class Params(
        val dataFilter: DMDocFilters,
        val docDetails: DocDetails,
        val docInfo: DocInfo,
        val docOutId: String,
        val templateId: String,
    )

    data class Result(
        val rowDocForms: List<DocFormEntity>,
        val logRowIds: List<Int>,
    )

    override suspend fun run(params: Params): Either<Failure, Result> {

        val logRowIds = when (val dataResult = getLogRowIds(params)) {
            is Either.Left -> return Either.Left(dataResult.a)
            is Either.Right -> dataResult.b
        }

        val rowDocForms = when (val dataResult = getRowDocForms(params, logRowIds)) {
            is Either.Left -> return Either.Left(dataResult.a)
            is Either.Right -> dataResult.b
        }

        return Either.Right(Result(rowDocForms, logRowIds))
    }

    private fun getLogRowIds(params: Params): Either<Failure, List<Int>> {
        // With the SELECTED filter only the detail's own rowID is used. Otherwise the log rows
        // matching the article and serial number are fetched for this operation type and output
        // document.
        return if (params.dataFilter == DMDocFilters.SELECTED) {
            toRight(listOf(params.docDetails.rowID))
        } else {
            // egaisArt's id is used only when art is null.
            val artId = params.docDetails.art?.id ?: params.docDetails.egaisArt.id
            docDetailsRepository.getLogRowIdsBySelectedArt(
                params.docInfo.operationType,
                params.docOutId,
                artId,
                params.docDetails.sn
            )
        }
    }

    private suspend fun getRowDocForms(
        params: Params,
        logArtsId: List<Int>
    ): Either<Failure, List<DocFormEntity>> {
        // A zero quantity or an empty id list ends early with NoAddedPositions, before any form
        // query runs. The ids themselves do not narrow the query below.
        if (params.docDetails.qty == 0f || logArtsId.isEmpty()) return toLeft(Failure.FeatureFailure.Document.Forms.NoAddedPositions)
        return when (val dataResult = getDocFormsUseCase.run(
            GetDocFormsUseCase.Params(
                params.docOutId,
                params.templateId,
                DocFormType.ROW
            )
        )) {
            is Either.Left -> Either.Left(dataResult.a)
            is Either.Right -> toRight(dataResult.b.rowForms.values.toList())
        }
    }
}
