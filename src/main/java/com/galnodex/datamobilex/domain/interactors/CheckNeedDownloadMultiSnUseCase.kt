/*
 * Decides whether a document needs multi-serial-number data downloaded. It answers false at once
 * when the document's template does not use multi-serial logic. Otherwise it reads the document's
 * serial-number strings from DocDetailsRepository and looks for any that converts to a non-empty
 * list. Only when one is found does SnTypesRepository's check decide the result. A Left from
 * either repository is passed through unchanged.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.utils.JsonUtils
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.SnTypesRepository

/**
 * Проверка необходимости скачивания данных для документа
 * с логикой множественных серийных номеров
 */
class CheckNeedDownloadMultiSnUseCase(
    private val docDetailsRepo: DocDetailsRepository,
    private val snTypesRepo: SnTypesRepository,
) : UseCase<Boolean, CheckNeedDownloadMultiSnUseCase.Params>() {

    data class Params(val doc: Doc)

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        /**
         * Returning here means templates without the flag never reach either repository.
         */
        if (!params.doc.template.isMultiSnLogic) return false.toRight()

        /**
         * A repository failure is re-wrapped as a Left; a successful list goes on to the scan.
         */
        val anyMultiSn: Either<Failure, Boolean> = when (val snList = getSNsFromDocTask(params.doc.outID)) {
            is Either.Left -> Either.Left(snList.a)
            is Either.Right -> findAnyMultiSN(snList.b)
        }
        /**
         * A false from the scan gives false without querying the serial-number types, so the
         * second repository is asked only when a multi-serial entry exists.
         */
        return when (anyMultiSn) {
            is Either.Left -> Either.Left(anyMultiSn.a)
            is Either.Right -> if (anyMultiSn.b) checkSnTypesIsEmpty() else false.toRight()
        }
    }

    private fun getSNsFromDocTask(docOutId: String) =
        docDetailsRepo.getSNsFromDocTask(docOutId)

    private fun findAnyMultiSN(snList: List<String>): Either<Failure, Boolean> {
        snList.forEach { sn ->
            if (JsonUtils.fromJsonToList(sn, ArrayList<String>()).isNotEmpty()) {
                // This return exits findAnyMultiSN directly from inside forEach, so the scan stops
                // at the first match; an empty snList falls through to false.
                return true.toRight()
            }
        }
        return false.toRight()
    }

    /**
     * Its answer becomes the final result of run unchanged.
     */
    private fun checkSnTypesIsEmpty() = snTypesRepo.checkSnTypesIsEmpty()
}
