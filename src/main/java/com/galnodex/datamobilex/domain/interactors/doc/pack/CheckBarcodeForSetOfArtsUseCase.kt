/*
 * Validates a barcode scanned as a pack for a document and returns it on success. A non-empty
 * barcode must be a marking code or SSCC code. When the template's select settings ask for it, the
 * barcode must also match a pack already in the document's task. An empty barcode is accepted only
 * if the template or the global document settings allow skipping the pack. Every check yields a
 * Left failure that run passes straight through.
 */
package com.galnodex.datamobilex.domain.interactors.doc.pack

import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.PacksRepository
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.PackEntity

class CheckBarcodeForSetOfArtsUseCase(
    private val settingsManager: SettingsManager,
    private val packsRepository: PacksRepository,
    private val markingLocator: MarkingLocator
) : UseCase<String, CheckBarcodeForSetOfArtsUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, String> {
        // fullBarcode must not be null; the !! throws otherwise.
        val fullBarcode = params.barcodeArgs.fullBarcode!!
        if (fullBarcode.isNotEmpty()) {
            // The marking check runs before the task check, so a barcode that fails both reports
            // NeedScanMarkingCode.
            checkIsMarkingCode(params.barcodeArgs).let {
                if (it is Either.Left) {
                    return it.a.toLeft()
                }
            }

            checkIsPackInTask(params).let {
                if (it is Either.Left) {
                    return it.a.toLeft()
                }
            }

            return fullBarcode.toRight()
        }
        // Example: an empty barcode with isCanSkipPack false and canPackSkip true returns the
        // empty string as Right.
        return if (isAllowForEmptyBarcode(params)) {
            fullBarcode.toRight()
        } else {
            return Failure.FeatureFailure.CheckPack.SetNotValid.toLeft()
        }
    }

    private fun checkIsMarkingCode(barcodeArgs: BarcodeArgs): Either<Failure, None> {
        // Passing either test is enough.
        return if (barcodeArgs.isMarkingCode(markingLocator) || barcodeArgs.isSsCcCode()) {
            None.toRight()
        } else {
            Failure.FeatureFailure.CheckPack.NeedScanMarkingCode.toLeft()
        }
    }

    private fun isAllowForEmptyBarcode(params: Params): Boolean {
        val canSkipPackInTemplate = params.doc.template.isCanSkipPack
        return canSkipPackInTemplate || settingsManager.docs().canPackSkip
    }

    private fun checkIsPackInTask(params: Params): Either<Failure, None> {
        val currentPacks: List<PackEntity> =
            packsRepository.getAllUniquePacksByDocId(
                docId = params.doc.outID,
                taskType = params.docInfo.operationType
            ).let { packsEither ->
                if (packsEither is Either.Left) {
                    // A load failure gives an empty list. With the task check on, any barcode then
                    // fails as SetNotFoundInTask instead of reporting the load error.
                    return@let listOf()
                } else {
                    return@let (packsEither as Either.Right).b
                }
            }

        // Упаковка должна быть в задании
        val checkPackByTask = params.doc.template.selectSettings.isCheckPackByTask
        if (checkPackByTask) {
            val curBarcode = params.barcodeArgs.fullBarcode
            // Matching is exact equality of the full barcode with each pack's barcode.
            currentPacks.find { it.barcode == curBarcode } ?: return Failure.FeatureFailure.CheckPack.SetNotFoundInTask(
                curBarcode
            ).toLeft()
        }

        return None.toRight()
    }

    data class Params(
        val barcodeArgs: BarcodeArgs,
        val doc: Doc,
        val docInfo: DocInfo
    )
}
