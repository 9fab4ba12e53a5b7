/*
 * Records a scanned marking-code detail line in the document log and returns the repository's
 * addLog result as an Int. The log entity is built from the detail with the session scan counter,
 * without an EGAIS id and with full-barcode unloading off. Its barcode fields are then refilled
 * from the detail's kiz. When the template has neither multiple EAN scanning nor additional forms,
 * the log is first queried for the same full barcode under this document and operation, and any
 * earlier hit ends the call with a failure instead of a write. Repository failures are returned
 * unchanged as Left.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.MarkEanScanType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.mapToLogEntity
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.entities.ScanInfo

class DocDetailInsertLogMarkingUseCase(
    private val docDetailsRepository: DocDetailsRepository,
    private val settingsManager: SettingsManager
) : UseCase<Int, DocDetailInsertLogMarkingUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Int> {
        val doc = params.doc
        val docDetails = params.docDetails
        val settings = settingsManager.session()
        val logEntity =
            docDetails.mapToLogEntity(
                docOutId = doc.outID,
                useEgaisId = false,
                unloadFullBc = false,
                scanCounter = settings.scanCounter.toInt(),
            )
        // These are set after mapping, so the kiz values replace whatever mapToLogEntity put in
        // these fields.
        logEntity.barcode = docDetails.kiz.ean
        logEntity.rawBarcode = docDetails.kiz.rawBarcode
        logEntity.barcodeFull = docDetails.kiz.fullBarcode
        // Only INSERT operations take the serial number from the kiz, and other operation types
        // keep the sn produced by mapping.
        if (docDetails.operationType == OperationType.INSERT) logEntity.sn = docDetails.kiz.sn
        // Если нет режимов множественного сканирования - проверяем на дубегатные марш.кода сканы
        if (doc.template.markingSettings.eanScanType == MarkEanScanType.DISABLE && !doc.template.additionalFormsSettings.isUseAdditionalForms) {
            // countPdf stays null when the log entity has no operation type, which skips the
            // duplicate check, and a failed count query ends run with that failure.
            val countPdf = logEntity.operationType?.let { operationTypeLog ->
                when (val countEither = docDetailsRepository.getCountOfPdfInLogEither(
                    docOutId = doc.outID,
                    barcodePdf = logEntity.barcodeFull,
                    currentTask = operationTypeLog
                )) {
                    is Either.Left -> return countEither.a.toLeft()
                    is Either.Right -> countEither.b
                }
            }
            // For example, a count of 1 for this full barcode returns SuchMarkCodeAlreadyScanned
            // and nothing is written, while a count of 0 falls through to addLog.
            if (countPdf != null && countPdf > 0) return Failure.FeatureFailure.Document.FilterBarcodeScan
                .SuchMarkCodeAlreadyScanned(logEntity.barcodeFull).toLeft()
        }
        // A Right from addLog is narrowed with toInt, and a Left is rewrapped with the same
        // failure.
        return when (val result = docDetailsRepository.addLog(logEntity)) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> result.b.toInt().toRight()
        }
    }

    /**
     * The document supplies outID and the template settings, and docDetails supplies the kiz and
     * the operation type.
     */
    data class Params(
        val doc: Doc, val docDetails: DocDetails,
        val isInsertBySelect: Boolean = false
    )

    data class Result(
        val docDetails: DocDetails,
        val scanInfo: ScanInfo,
        val barcodeArgs: BarcodeArgs?
    )

}
