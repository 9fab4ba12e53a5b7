/*
 * Runs a barcode scan through OnArtScanUseCase, converts a Left result into a thrown exception,
 * saves each non-null art from the returned rows via SaveArtAfterScanFromRemoteUseCase, and then
 * returns the same rows. isBeer and isPalletArt reach the scan use case only when
 * useSelectLogAsInsertTask is true.
 */
package com.galnodex.datamobilex.domain.interactors.arts.barcode

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.arts.SaveArtAfterScanFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.doc.OnArtScanUseCase
import com.galnodex.datamobilex.domain.interactors.doc.OnArtScanUseCaseParams

/**
 * Реализация интерактора для получения товаров из удаленной базы данных по штрихкоду и добавления их в результат сканирования
 */
class BarcodesArtsFromRemoteInteractorImpl(
    private val onArtScanUseCase: OnArtScanUseCase,
    private val saveArtAfterScanFromRemoteUseCase: SaveArtAfterScanFromRemoteUseCase
) : BarcodesArtsFromRemoteInteractor {

    /**
     * Получить товары из удаленной базы данных по штрихкоду и добавить их в результат сканирования
     */
    override suspend fun getArts(
        barcodeArgs: BarcodeArgs?,
        useSelectLogAsInsertTask: Boolean,
        operationType: OperationType,
        docOutId: String?,
        isBeer: Boolean,
        isPalletArt: Boolean,
        currentCellsBarcode: String?,
        markingLocator: MarkingLocator?
    ): List<DocDetails> {
        // When useSelectLogAsInsertTask is false, both flags are sent as false. In both branches,
        // a null docOutId or cell barcode is sent as an empty string.
        val res = if (!useSelectLogAsInsertTask) {
            onArtScanUseCase.run(
                OnArtScanUseCaseParams(
                    taskType = operationType,
                    barcodeArgs = barcodeArgs,
                    docOutId = docOutId.orEmpty(),
                    cell = currentCellsBarcode.orEmpty(),
                    isEgaisArt = false,
                    isPalletArt = false
                )
            )
        } else {
            onArtScanUseCase.run(
                OnArtScanUseCaseParams(
                    taskType = operationType,
                    barcodeArgs = barcodeArgs,
                    docOutId = docOutId.orEmpty(),
                    cell = currentCellsBarcode.orEmpty(),
                    isEgaisArt = isBeer,
                    isPalletArt = isPalletArt
                )
            )
        }

        // A Left becomes a thrown exception: the failure's own exception if it has one, otherwise
        // a generic one. Callers therefore receive either the list or an exception, never a
        // Failure.
        val resOrThrow = when (res) {
            is Either.Left -> throw res.a.exception ?: Exception("Не удалось получить результат сканирования")
            is Either.Right -> res.b
        }

        // Rows without an art are skipped. Saves run one at a time in list order, and the value
        // each save returns is not used, so the list is returned either way.
        resOrThrow.mapNotNull { it.art }.forEach {
            saveArtAfterScanFromRemoteUseCase.run(SaveArtAfterScanFromRemoteUseCase.Params(it))
        }

        return resOrThrow
    }
}
