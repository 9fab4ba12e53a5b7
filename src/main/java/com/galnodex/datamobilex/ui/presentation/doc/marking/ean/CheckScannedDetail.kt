/*
 * Runs the scanned-detail check use case for the EAN entry view model, combining the caller's
 * detail, scan and barcode data with the view model's doc and docInfo.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.ean

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.clone
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckScannedDetailUseCase

/**
 * The use case receives docDetails.clone() instead of the caller's own object. The suspending
 * run's result is returned directly.
 */
internal suspend fun DocMarkingEnterEanViewModelImpl.checkScannedDetail(
    docDetails: DocDetails,
    scanInfo: ScanInfo,
    barcodeArgs: BarcodeArgs
) = docCheckScannedDetailUseCase.run(
    DocCheckScannedDetailUseCase.Params(
        doc, docInfo, docDetails.clone(), scanInfo, barcodeArgs
    )
)
