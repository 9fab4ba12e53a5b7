/*
 * Inserts a batch of document rows by passing each one to the single-row insert use case. run may
 * first refresh doc.qtyInPack from the packs repository, and the same changed Doc is then passed
 * to every row insert in insertRows. A Left from the repository or from any row insert ends the
 * work at once and is returned unchanged.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.PacksRepository
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.ScanSource

/**
 * UseCase для добавления строк документа выбранных с найденного паллета по МХ.
 *
 * @property packsRepository Репозиторий для работы с упаковками.
 */
class DocDetailInsertPalletRowsUseCase(
    private val packsRepository: PacksRepository,
    private val docDetailInsertRowUseCase: DocDetailInsertRowUseCase
) : UseCase<DocDetailInsertPalletRowsUseCase.Result, DocDetailInsertPalletRowsUseCase.Params>() {

    data class Params(
        val doc: Doc,
        val docInfo: DocInfo,
        val docDetailsList: List<DocDetails>,
        val scanInfo: ScanInfo,
        val barcodeArgs: BarcodeArgs?
    )

    sealed class Result {
        object ShowBaseStep : Result()
        data class AfterInsertRowOperations(val docDetails: List<DocDetails>) : Result()
    }

    override suspend fun run(params: Params): Either<Failure, Result> {
        val doc = params.doc
        val docInfo = params.docInfo
        val docDetailsList = params.docDetailsList
        val scanInfo = params.scanInfo
        val barcodeArgs = params.barcodeArgs
        val operationType = docInfo.operationType

        // The pack quantity must be set before insertRows so every row insert sees it; a null pack
        // is sent as an empty string.
        if (docInfo.isBoxOrPalletAndRequiredQtyInPack(doc)) {
            val sumQtyInPackEither = packsRepository.getSumQtyInPackEither(
                docOutId = doc.outID, pack = docInfo.pack ?: "", docType = operationType
            )
            when (sumQtyInPackEither) {
                is Either.Right -> {
                    // This writes into the caller's Doc object, so the new quantity stays visible
                    // after run returns.
                    doc.qtyInPack = sumQtyInPackEither.b
                }

                is Either.Left -> return sumQtyInPackEither.a.toLeft()
            }
        }

        return insertRows(docDetailsList, scanInfo, doc, barcodeArgs, docInfo)
    }

    private suspend fun insertRows(
        docDetailsList: List<DocDetails>,
        scanInfo: ScanInfo,
        doc: Doc,
        barcodeArgs: BarcodeArgs?,
        docInfo: DocInfo
    ): Either<Failure, Result> {
        // Rows are inserted in list order; the first Left stops the loop, so later rows are never
        // attempted and nothing here undoes rows already inserted. isCalculateCoef is true only
        // when the scan came from RFID, and no row asks to send unsent rows to the server.
        docDetailsList.forEach { docDetails ->
            val paramsInserRow = DocDetailInsertRowUseCase.Params(
                doc, docInfo, docDetails, scanInfo, barcodeArgs,
                isCalculateCoef = scanInfo.scanSource == ScanSource.RFID,
                isNeedSendToServerNotSentRows = false
            )
            // run is called directly, so each insert runs inside this coroutine and finishes
            // before the next row starts.
            val docDetailsEither = docDetailInsertRowUseCase.run(paramsInserRow)

            if (docDetailsEither is Either.Left) return docDetailsEither.a.toLeft()
        }

        // The result carries the input list itself, not values returned by the inserts.
        return Result.AfterInsertRowOperations(docDetailsList).toRight()
    }
}
