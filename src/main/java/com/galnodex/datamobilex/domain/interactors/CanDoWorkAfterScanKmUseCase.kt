/*
 * Decides from the scanned barcode and the document's template and operation settings whether work
 * may continue after a marking-code scan. The answer is always returned as a Right, with no
 * failure path.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.common.enums.ArtScanAction
import com.galnodex.datamobilex.common.enums.MarkEanScanType
import com.galnodex.datamobilex.common.enums.WithoutKmEnterType
import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.domain.entities.DocInfo

class CanDoWorkAfterScanKmUseCase(private val markingLocator: MarkingLocator) : UseCase<Boolean, CanDoWorkAfterScanKmUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        // The settings for the document's current operation type supply the article scan action
        // checked below.
        val rule = params.doc.getSettingsByType(params.docInfo.operationType)
        // A barcode counts here if it is a marking code by the locator's rules or an SSCC code.
        val isKmOrSsCc = params.barcodeArgs.isMarkingCode(markingLocator) || params.barcodeArgs.isSsCcCode()
        val isMarkingsDoc = params.doc.template.markingSettings.isMarkingsDoc
        val isScanKmOnly = params.doc.template.isScanKmOnly
        val isArtNotFind = rule.artScanAction == ArtScanAction.NOT_FIND
        val isEanArtScan = params.doc.template.markingSettings.eanScanType in arrayOf(MarkEanScanType.ART_MARK, MarkEanScanType.ART_MARK_ART)
        val isWithoutKmDisabled = params.doc.template.markingSettings.withoutKmEnterType == WithoutKmEnterType.DISABLE
        // При сканировании только КМ работа возможна лишь по КМ/SSCC в маркируемом документе
        val canDoWorkAfterScanKM = if (isScanKmOnly) {
            isKmOrSsCc && isMarkingsDoc
        } else {
            // Because && binds tighter than ||, work is allowed in three cases: the article scan
            // action is not NOT_FIND; the EAN scan type is ART_MARK or ART_MARK_ART; or it is a
            // KM/SSCC scan in a marking document with no-KM entry disabled. For example, NOT_FIND
            // with an EAN type outside that pair still passes for such a KM scan.
            !isArtNotFind || isEanArtScan || isKmOrSsCc && isMarkingsDoc && isWithoutKmDisabled
        }
        return toRight(canDoWorkAfterScanKM)
    }

    data class Params(
        val barcodeArgs: BarcodeArgs,
        val doc: Doc,
        val docInfo: DocInfo
    )
}
