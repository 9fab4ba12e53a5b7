/*
 * Checks kit rules for one detail row when an article is scanned, by running the view model's
 * scanned-kit use case. It passes the current document and document info from the view model, plus
 * the detail, scan info and barcode arguments from the constructor.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.kit.DocCheckScannedKitUseCase

/**
 * Проверка комплекта при сканировании позиции.
 * */
class DocFilterCheckKitItemOnArtScan(
    val viewModel: DocFilterViewModelImpl,
    val docDetail: DocDetails,
    val scanInfo: ScanInfo,
    val barcodeArgs: BarcodeArgs
) {
    suspend operator fun invoke(): Either<Failure, DocCheckScannedKitUseCase.Result> {
        // The log tag here is checkUsualKitItemOnArtScan, not the use case's class name.
        Logger.logcatIfDebug("checkUsualKitItemOnArtScan")
        // The use case's Either is returned unchanged, so failure handling stays with the caller.
        return viewModel.docCheckScannedKitUseCase.run(
            DocCheckScannedKitUseCase.Params(
                doc = viewModel.doc,
                docInfo = viewModel.docInfo,
                docDetails = docDetail,
                scanInfo = scanInfo,
                barcodeArgs = barcodeArgs
            )
        )
    }
}
