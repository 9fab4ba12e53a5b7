/*
 * Extends DocMarkingEnterEanViewModelImpl with a suspend kit check for one document row. It sends
 * the view model's doc and docInfo, plus the row, scan and barcode arguments, to the scanned-kit
 * use case.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.ean

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.kit.DocCheckScannedKitUseCase

/**
 * Производит проверку отсканированного комплекта для строки документа.
 */
internal suspend fun DocMarkingEnterEanViewModelImpl.checkKitItemOnArtScan(
    docDetail: DocDetails,
    scanInfo: ScanInfo,
    barcodeArgs: BarcodeArgs
): Either<Failure, DocCheckScannedKitUseCase.Result> {
    // Logging is only a side effect; its text is not used anywhere else in this function.
    Logger.logcatIfDebug("checkUsualKitItemOnArtScan")
    // The Either from the use case is returned unchanged.
    return this.docCheckScannedKitUseCase.run(
        DocCheckScannedKitUseCase.Params(
            doc = doc,
            docInfo = docInfo,
            docDetails = docDetail,
            scanInfo = scanInfo,
            barcodeArgs = barcodeArgs
        )
    )
}
