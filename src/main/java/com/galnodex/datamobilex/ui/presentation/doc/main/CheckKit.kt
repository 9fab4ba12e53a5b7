/*
 * Bundles the current doc and docInfo with the scanned details, scan info, nullable barcode args
 * and marking-kit flag into params for the kit-by-task check, and returns that result.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.kit.DocCheckKitByTaskUseCase

suspend fun DocViewModelImpl.checkKitIo(
    docDetails: DocDetails,
    scanInfo: ScanInfo,
    barcodeArgs: BarcodeArgs?,
    isCollectAsMarkingKit: Boolean
) = docCheckKitByTaskUseCase.run(
    DocCheckKitByTaskUseCase.Params(
        doc, docInfo, docDetails, scanInfo, barcodeArgs, isCollectAsMarkingKit
    )
)
