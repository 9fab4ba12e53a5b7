/*
 * Records a finished Check Ki result in the history store and keeps that store within a row limit.
 * run copies the CrptResult fields into a CheckKiHistoryItem, together with the scanned barcode,
 * the source and the format status. It then inserts the item and trims the store to the limit only
 * after the insert succeeds.
 */
package com.galnodex.datamobilex.domain.interactors.crpt.history

import com.galnodex.datamobilex.common.enums.CheckKiSource
import com.galnodex.datamobilex.common.enums.MarkFormatStatus
import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.SimpleUseCase
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.CheckKiHistoryRepository
import com.galnodex.datamobilex.domain.entities.crpt.CheckKiHistoryItem
import com.galnodex.datamobilex.domain.entities.crpt.CrptResult

/** Сохранить данные проверки ki в хранилище истории проверок ki. */
class CrptResultToHistorySaver(
    private val checkKiHistoryRepository: CheckKiHistoryRepository
) : SimpleUseCase {

    /** Лимит строк в хранилище данных истории проверок ki. */
    private val limitOfCheckKiHistoryRows: Int = 100

    fun run(
        crptResult: CrptResult,
        barcode: String,
        source: CheckKiSource,
        markFormatStatus: MarkFormatStatus
    ): Either<Failure, UseCase.None> {
        // Some fields change name on copy: dateProdTimestamp becomes dateProductionTimestamp,
        // dateExpTimestamp becomes dateExpirationTimestamp and statusEx becomes statusExtended.
        // createdAt is the current time in seconds.
        val checkKiHistoryItem = CheckKiHistoryItem(
            isFound = crptResult.isFound,
            isCheckPassed = crptResult.isCheckPassed,
            productName = crptResult.productName,
            category = crptResult.category,
            dateProductionTimestamp = crptResult.dateProdTimestamp,
            dateExpirationTimestamp = crptResult.dateExpTimestamp,
            producerName = crptResult.producerName,
            ownerName = crptResult.ownerName,
            inn = crptResult.inn,
            isInnCheckSupported = crptResult.isInnCheckSupported,
            status = crptResult.status,
            statusExtended = crptResult.statusEx,
            isEaes = crptResult.isEaes,
            source = source,
            barcode = barcode,
            markFormatStatus = markFormatStatus,
            createdAt = timestampInSeconds()
        )
        // A failed insert returns its Failure at once and skips the trim, so the store is left
        // untouched.
        return when (val result = checkKiHistoryRepository.insert(checkKiHistoryItem)) {
            is Either.Left -> Either.Left(result.a)

            is Either.Right -> { // При успехе выполняем процедуру подчищения данных
                // The trim's own Either becomes run's result, so a successful insert still ends as
                // Left if the trim fails.
                checkKiHistoryRepository.deleteMoreThanLimit(limitOfCheckKiHistoryRows)
            }
        }
    }

}
