/*
 * Turns a manually entered article row into a scan-like outcome for the document screen. run first
 * bumps the session scan counter and builds ScanInfo with an optional external serial number. For
 * a selection task with a filled barcode it returns that barcode straight away. Otherwise it
 * reloads the article by id, verifies quantity through DocVerifyDocDetailQtyUseCase, then loads
 * the article's barcodes and picks a Result variant from their count and the multi-barcode
 * license. Any Left from the repositories or the verifier is returned at once and stops the
 * remaining steps.
 */
package com.galnodex.datamobilex.domain.interactors.doc.detail

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.GroupSnType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.data.db.BarcodesRepository
import com.galnodex.datamobilex.domain.entities.BarcodeEntity
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ExternalSn
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.SnSource
import com.galnodex.datamobilex.domain.interactors.doc.DocVerifyDocDetailQtyUseCase

/**
 * Обработка вручную введенного артикула: находит товар и его ШК и возвращает результат, который
 * применяется как скан.
 */
class DocDetailManualEnterArtUseCase(
    private val artsRepository: ArtsRepository,
    private val barcodesRepository: BarcodesRepository,
    private val licenseProvider: LicenseProvider,
    private val docVerifyDocDetailQtyUseCase: DocVerifyDocDetailQtyUseCase,
    private val settingsManager: SettingsManager
) : UseCase<DocDetailManualEnterArtUseCase.Result, DocDetailManualEnterArtUseCase.Params>() {
    /**
     * Input row: docDetails must carry an art with an id unless the early barcode return applies,
     * and run overwrites its art field.
     */
    data class Params(
        val doc: Doc,
        val docInfo: DocInfo,
        val docDetails: DocDetails
    )

    /**
     * Outcome for the caller: treat a barcode as scanned, check the row by article, or let the
     * user choose among several barcodes.
     */
    sealed class Result {
        class OnBarcodeScanned(val barcodeArgs: BarcodeArgs, val scanInfo: ScanInfo) : Result()
        class CheckItemOnArtScan(val docDetails: DocDetails, val scanInfo: ScanInfo) : Result()
        class ShowAllBCOnArt(val barcodes: List<BarcodeEntity>, val scanInfo: ScanInfo) : Result()
    }

    override suspend fun run(params: Params): Either<Failure, Result> {
        val doc = params.doc
        val docInfo = params.docInfo
        val docDetails = params.docDetails
        val operationType = docInfo.operationType
        val filterTypeByTask = doc.getFilterTypeByTask(operationType)

        // The counter is skipped only when all three hold: an insert operation, a row selected
        // before inserting, and a template that inserts article by article after selection; any
        // other combination counts one scan.
        if (!(
                params.docInfo.operationType == OperationType.INSERT &&
                    params.docInfo.wasSelectedBeforeInserting &&
                    doc.template.isFromSelectToInsertArtByArt
                )
        ) {
            incrementScanCounter()
        }

        // The row's serial number becomes an external serial with a barcode source for selection
        // tasks or when the operation's settings group serial numbers; otherwise ScanInfo gets
        // null.
        val scannedOnCreate = when (filterTypeByTask) {
            DMDocFilters.SELECTED -> {
                ExternalSn(docDetails.sn, SnSource.BARCODE)
            }

            else -> {
                val settingsByType = doc.getSettingsByType(operationType)
                val groupSnType = settingsByType.groupSnType
                when (groupSnType) {
                    GroupSnType.GROUP -> ExternalSn(docDetails.sn, SnSource.BARCODE)
                    else -> null
                }
            }
        }

        val scanInfo = ScanInfo(externalSn = scannedOnCreate)
        // если вид операции - Выбор
        if (filterTypeByTask == DMDocFilters.SELECTED) {
            // то если ШК заполнен, передаем его как скан
            if (docDetails.barcode.barcode.isNotEmpty()) {
                // This return uses the row's own barcode and skips the article reload and quantity
                // check below.
                return Result.OnBarcodeScanned(BarcodeArgs(docDetails.barcode.barcode), scanInfo).toRight()
            }
        }
        // требуется найти шк по ид артикула
        val artById = artsRepository.getArtById(docDetails.art!!.id) // получаем мета инфу о арте чтобы найти шк
        // The reloaded article replaces docDetails.art in the caller's object, so the verifier and
        // the final barcode query both see it; a repository failure ends run before either step.
        when (artById) {
            is Either.Left -> return artById.a.toLeft()
            // сохраняем найденный артикул в детейлс
            is Either.Right -> docDetails.art = artById.b
        }
        // Checks cell and pack but not serial or marking codes; the box pack is used instead of
        // the plain pack whenever it is non-empty.
        val verifyResult =
            docVerifyDocDetailQtyUseCase.run(
                DocVerifyDocDetailQtyUseCase.Params(
                    docDetails = docDetails,
                    scanInfo = scanInfo,
                    template = doc.template,
                    operationType = operationType,
                    docOutIDList = docInfo.getDocOutIdListIfParent(doc),
                    cellBarcode = docInfo.cell?.barcode,
                    tareBarcode = docInfo.tare?.barcode,
                    unitId = docDetails.barcode.unitId,
                    pack = docDetails.boxPack.ifEmpty { docDetails.pack },
                    needCheckCell = true,
                    needCheckSN = false,
                    needCheckKM = false,
                    needCheckPack = true,
                    collectedKit = docInfo.collectedKit
                )
            )
        when (verifyResult) {
            is Either.Left -> return verifyResult.a.toLeft()
            is Either.Right -> Unit
        }

        val barcodesEither = barcodesRepository.getBarcodesEither(docDetails.art!!.id)
        val barcodes = when (barcodesEither) {
            is Either.Left -> return barcodesEither.a.toLeft()
            is Either.Right -> barcodesEither.b
        }

        // Exactly one barcode, or several when the license forbids multiple barcodes, yields the
        // first barcode as a scan; for example, three barcodes without the license give
        // barcodes[0]. Several with the license are all listed, and none falls back to checking
        // the row by article.
        return if (barcodes.size == 1 || !licenseProvider.isAllowsMultiBarcode() && barcodes.size > 1) {
            Result.OnBarcodeScanned(BarcodeArgs(barcodes[0].barcode), scanInfo).toRight()
        } else if (barcodes.size > 1) {
            Result.ShowAllBCOnArt(barcodes, scanInfo).toRight()
        } else {
            Result.CheckItemOnArtScan(docDetails, scanInfo).toRight()
        }
    }

    /**
     * Reads the session, increments scanCounter and saves the whole session back through
     * SettingsManager.
     */
    private fun incrementScanCounter() {
        val session = settingsManager.session()
        session.scanCounter++
        settingsManager.saveSession(session)
    }
}
