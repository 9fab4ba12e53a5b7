/*
 * Runs the scanned-detail check for an ordinary article. It passes the object returned by
 * usualDocDetail.clone() rather than the argument, together with the view model's doc and docInfo,
 * the scan info and the barcode arguments. It returns the use case's Either unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.kiz

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.clone
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckScannedDetailUseCase

internal suspend fun DocMarkingEnterKizViewModelImpl.checkUsualItemOnArtScan(
    usualDocDetail: DocDetails,
    scanInfo: ScanInfo,
    barcodeArgs: BarcodeArgs
): Either<Failure, DocCheckScannedDetailUseCase.Result> {
    // The use case receives this cloned object instead of the caller's usualDocDetail. Keep the
    // clone if callers expect their detail to stay as it was after the check.
    val newDocDetail = usualDocDetail.clone()

    val params = DocCheckScannedDetailUseCase.Params(
        doc,
        docInfo,
        newDocDetail,
        scanInfo,
        barcodeArgs
    )
    return docCheckScannedDetailUseCase.run(params)
}
