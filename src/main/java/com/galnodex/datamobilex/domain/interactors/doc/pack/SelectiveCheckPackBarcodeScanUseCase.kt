/*
 * Validates a barcode scanned during a selective check of a pack and, if it passes, returns the
 * task row to insert. run chains the checks through Either.flatMap in a fixed order. It first
 * rejects barcodes that identify the pack itself, then loads the pack's task rows offline and
 * requires the barcode to match one of them. It then rejects repeats according to the template's
 * selectiveCheckPackMode. The first Left stops the chain, so the repository queries behind later
 * steps run only after earlier steps succeed.
 */
package com.galnodex.datamobilex.domain.interactors.doc.pack

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.SelectiveCheckPackMode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.flatMap
import com.galnodex.datamobilex.core.functional.map
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.SelectiveCheckPackLogsRepository

class SelectiveCheckPackBarcodeScanUseCase(
    private val docDetailsRepository: DocDetailsRepository,
    private val selectiveCheckPackLogsRepository: SelectiveCheckPackLogsRepository,
    private val barcodeTemplatesManager: BarcodeTemplatesManager
) : UseCase<SelectiveCheckPackBarcodeScanUseCase.Result, SelectiveCheckPackBarcodeScanUseCase.Params>() {

    /**
     * docOutIdList is read only by the MARK-mode log lookup, and isUseEgais is likewise passed
     * only there, while cell and tare narrow both duplicate lookups.
     */
    data class Params(
        val doc: Doc,
        val barcodeArgs: BarcodeArgs,
        val docOutIdList: List<String>,
        val pack: String,
        val operationType: OperationType?,
        val cell: String?,
        val tare: String?,
        val isUseEgais: Boolean
    )

    /**
     * Only one outcome exists, so callers receive either a Failure or a row to insert.
     */
    sealed class Result {
        data class InsertRow(val docDetails: DocDetails) : Result()
    }

    override suspend fun run(params: Params): Either<Failure, Result> {
        // The two checks return UseCase.None, so each is followed by map { taskRows } to carry the
        // loaded rows on to the final step.
        return checkIsPackScanned(params)
            .flatMap { getTaskRows(params) }
            .flatMap { taskRows ->
                checkIsBarcodeInTask(taskRows, params).map { taskRows }
            }
            .flatMap { taskRows ->
                checkIsBarcodeAlreadyScanned(params).map { taskRows }
            }
            .flatMap { taskRows ->
                toRight(Result.InsertRow(getDocDetailToInsert(taskRows, params)))
            }
    }

    /*After the scanning begins, you cannot scan the pallet again (pack)*/
    private fun checkIsPackScanned(params: Params): Either<Failure, UseCase.None> {
        // This compares the raw barcode, whereas the later task and log matches compare
        // fullBarcode.
        val isExactlySamePack = params.pack == params.barcodeArgs.barcode
        val isUpl = params.barcodeArgs.isUPL
        // Because of the short-circuit &&, the templates manager is consulted only when the
        // document template enables barcode templates.
        val isMatchToPalletPattern = params.doc.template.isUseBarcodeTemplates &&
                barcodeTemplatesManager.isMatchToPalletPattern(params.barcodeArgs)

        // Any one of the three conditions is enough to refuse the scan, for example a barcode
        // equal to the pack string even when it is not UPL.
        return if (isExactlySamePack || isUpl || isMatchToPalletPattern) {
            toLeft(Failure.FeatureFailure.Document.SelectiveCheckPack.PackScanNotAllowed)
        } else {
            toRight(UseCase.None)
        }
    }

    /*Get art rows for place/pallet from task*/
    private fun getTaskRows(params: Params): Either<Failure, List<DocDetails>> {
        // The isMarkingsDoc flag is passed through so the query can return marking-based or
        // non-marking rows for the same pack and document.
        return docDetailsRepository.getPalletOrBoxArtsOffline(
            params.pack,
            params.doc.outID,
            params.doc.template.markingSettings.isMarkingsDoc
        )
    }

    /*This positions must be in task, else return not in task error*/
    private fun checkIsBarcodeInTask(
        taskRows: List<DocDetails>,
        params: Params
    ): Either<Failure, UseCase.None> {
        // A row counts as a match when either its egaisArt.barcodeFull or its kiz.fullBarcode
        // equals the scanned fullBarcode.
        val exists = taskRows.any {
            arrayOf(it.egaisArt.barcodeFull, it.kiz.fullBarcode)
                .contains(params.barcodeArgs.fullBarcode)
        }
        return if (exists) {
            toRight(UseCase.None)
        } else {
            // The error variant depends only on the template's marking setting, with Km for
            // marking documents and Am otherwise.
            if (params.doc.template.markingSettings.isMarkingsDoc) {
                toLeft(Failure.FeatureFailure.Document.SelectiveCheckPack.KmNotInTask)
            } else {
                toLeft(Failure.FeatureFailure.Document.SelectiveCheckPack.AmNotInTask)
            }
        }
    }

    /*This position must not been scanned before, depend on doc template selectiveCheckPackMode field*/
    private fun checkIsBarcodeAlreadyScanned(params: Params): Either<Failure, UseCase.None> {
        // The when covers all three modes, and NOT_CHECK skips any log lookup.
        return when (params.doc.template.selectiveCheckPackMode) {
            SelectiveCheckPackMode.NOT_CHECK -> toRight(UseCase.None)
            SelectiveCheckPackMode.MARK -> checkIsBarcodeAlreadyScannedInSelectiveCheckPackLogs(params)
            SelectiveCheckPackMode.WRITE -> checkIsBarcodeAlreadyScannedInDocLogs(params)
        }
    }

    private fun checkIsBarcodeAlreadyScannedInSelectiveCheckPackLogs(params: Params): Either<Failure, UseCase.None> {
        // MARK mode searches the selective check logs across every id in docOutIdList, not only
        // the current document.
        val exists = selectiveCheckPackLogsRepository.getList(
            params.pack,
            params.docOutIdList,
            params.cell,
            params.tare,
            params.isUseEgais
        ).map { logs -> logs.any { it.barcodeFull == params.barcodeArgs.fullBarcode } }

        // A repository Left is passed on unchanged, and a found duplicate maps to the same Km/Am
        // split used for the task check.
        return when (exists) {
            is Either.Left -> toLeft(exists.a)
            is Either.Right -> {
                return if (exists.b) {
                    if (params.doc.template.markingSettings.isMarkingsDoc) {
                        toLeft(Failure.FeatureFailure.Document.SelectiveCheckPack.KmAlreadyScanned)
                    } else {
                        toLeft(Failure.FeatureFailure.Document.SelectiveCheckPack.AmAlreadyScanned)
                    }
                } else {
                    toRight(UseCase.None)
                }
            }
        }
    }


    private fun checkIsBarcodeAlreadyScannedInDocLogs(params: Params): Either<Failure, UseCase.None> {
        // WRITE mode instead searches this document's own logs for the pack, matching on the same
        // fullBarcode equality.
        val exists = docDetailsRepository.getLogsByBoxPack(
            params.doc.outID,
            params.pack,
            null,
            params.cell,
            params.tare
        ).map { logs -> logs.any { it.barcodeFull == params.barcodeArgs.fullBarcode } }

        return when (exists) {
            is Either.Left -> toLeft(exists.a)
            is Either.Right -> {
                return if (exists.b) {
                    if (params.doc.template.markingSettings.isMarkingsDoc) {
                        toLeft(Failure.FeatureFailure.Document.SelectiveCheckPack.KmAlreadyScanned)
                    } else {
                        toLeft(Failure.FeatureFailure.Document.SelectiveCheckPack.AmAlreadyScanned)
                    }
                } else {
                    toRight(UseCase.None)
                }
            }
        }
    }

    /*Take the task row matching the scanned barcode, bind it to the scanned pack if it is not bound yet and set its GS1 barcode*/
    private fun getDocDetailToInsert(
        taskRows: List<DocDetails>,
        params: Params
    ): DocDetails {
        // first cannot fail here because checkIsBarcodeInTask already found a row with the same
        // predicate in this same list. When several rows match, the first one is taken.
        return taskRows.first {
            arrayOf(it.egaisArt.barcodeFull, it.kiz.fullBarcode)
                .contains(params.barcodeArgs.fullBarcode)
        }.apply {
            // For example, if a row has pack P1, boxPack B7 and pallet PL2, scanning pack B7
            // leaves pack as P1, while scanning X9 sets pack to X9.
            if (!arrayOf(this.pack, this.boxPack, this.pallet).contains(params.pack))
                this.pack = params.pack
            // gs1Barcode is overwritten on every insert, whether or not the pack was rebound, and
            // the change is made on the object held in taskRows.
            this.gs1Barcode = params.barcodeArgs.modifiedGs1Barcode
        }
    }
}
