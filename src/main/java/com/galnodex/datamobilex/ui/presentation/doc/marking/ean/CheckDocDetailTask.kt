/*
 * Forwards a scanned document detail to the detail-check use case on behalf of the EAN entry view
 * model, pairing the caller's arguments with the view model's current doc and docInfo.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.ean

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailCheckTaskUseCase

/**
 * Suspends until the use case's run returns, then returns that result unchanged. Unlike
 * checkScannedDetail, docDetails is passed as is, without clone.
 */
internal suspend fun DocMarkingEnterEanViewModelImpl.checkDocDetailTask(
    docDetails: DocDetails,
    scanInfo: ScanInfo,
    barcodeArgs: BarcodeArgs
) = docDetailCheckTaskUseCase.run(
    DocDetailCheckTaskUseCase.Params(
        doc,
        docInfo, docDetails, scanInfo, barcodeArgs
    )
)
