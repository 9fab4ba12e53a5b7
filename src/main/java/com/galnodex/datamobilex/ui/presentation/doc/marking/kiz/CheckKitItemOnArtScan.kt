/*
 * Runs the kit check for a scanned article and returns the use case's Either unchanged. The view
 * model's doc and docInfo go first, then the given detail, scan info and barcode arguments, packed
 * into DocCheckScannedKitUseCase.Params.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.kiz

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.kit.DocCheckScannedKitUseCase

internal suspend fun DocMarkingEnterKizViewModelImpl.checkKitItemOnArtScan(
    usualDocDetail: DocDetails,
    scanInfo: ScanInfo,
    barcodeArgs: BarcodeArgs
): Either<Failure, DocCheckScannedKitUseCase.Result> {
    Logger.logcatIfDebug("checkUsualKitItemOnArtScan")
    // usualDocDetail is passed as received, unlike checkUsualItemOnArtScan, which gives its use
    // case the result of clone().
    val params = DocCheckScannedKitUseCase.Params(
        doc,
        docInfo,
        usualDocDetail,
        scanInfo,
        barcodeArgs
    )
    return docCheckScannedKitUseCase.run(params)
}
