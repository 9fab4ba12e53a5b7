/*
 * Decides whether a scanned pack barcode may be accepted for a document and operation type by
 * consulting two logs in turn. When the selective check mode is anything other than NOT_CHECK,
 * both lookups are skipped and Right(None) is returned. Otherwise the pack log is queried first,
 * then the nested-mark (pdf) log, and the first non-zero count produces its own failure carrying
 * the barcode.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.SelectiveCheckPackMode
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.PacksRepository

class CheckPackAsKmAlreadyScannedUseCase(
    private val packsRepository: PacksRepository,
    private val docDetailsRepository: DocDetailsRepository
) : UseCase<None, CheckPackAsKmAlreadyScannedUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, None> {

        // Every mode except NOT_CHECK bypasses both repository queries, so only NOT_CHECK actually
        // looks for earlier scans.
        return if (params.selectiveCheckPackMode != SelectiveCheckPackMode.NOT_CHECK)
        // Пропускаем проверку штрих-кода
            None.toRight()
        else when {
            // The pack log is checked first, so a barcode present in both logs reports
            // PackAlreadyScannedFailure rather than the nested-mark failure.
            hasPackInLog(params) ->
                Either.Left(Failure.FeatureFailure.PackAlreadyScannedFailure(packBarcode = params.packBarcode))
            hasPackAsPdfInLog(params) ->
                Either.Left(Failure.FeatureFailure.PackAsKmAlreadyScannedFailure(packBarcode = params.packBarcode))
            else -> Either.Right(None)
        }
    }

    /**
     * Проверка, что коробка уже отсканирована (проверяет через лог коробок)
     */
    private fun hasPackInLog(params: Params): Boolean {
        val countPackInLog = packsRepository.getLogRowsCountByPack(
            params.docOutID,
            params.packBarcode,
            params.operationType
        )
        // Any positive row count for this document, barcode and operation type counts as already
        // scanned.
        return countPackInLog > 0
    }

    /**
     * Проверка что она уже сканирована как вложенная (проверяетя через второй лог - pdfLog)
     */
    private fun hasPackAsPdfInLog(params: Params): Boolean {
        val countPackInPdfLog = docDetailsRepository.getCountOfPdfInLog(
            params.docOutID,
            params.packBarcode, params.operationType
        )
        return countPackInPdfLog > 0
    }

    data class Params(
        val selectiveCheckPackMode: SelectiveCheckPackMode,
        val docOutID: String,
        val packBarcode: String,
        val operationType: OperationType
    )
}
