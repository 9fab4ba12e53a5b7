/*
 * Runs the serial-number check that needs no extra screen, passing the caller's detail, scan and
 * barcode data along with the view model's doc and docInfo.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.ean

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckSnLogicWithoutScreenUseCase

/**
 * isDivideCoef is handed to the use case untouched, and the suspending call's result is returned
 * as it comes back.
 */
internal suspend fun DocMarkingEnterEanViewModelImpl.checkSnLogicWithoutScreen(
    docDetail: DocDetails,
    scanInfo: ScanInfo,
    barcodeArgs: BarcodeArgs,
    isDivideCoef: Boolean
) = docCheckSnLogicWithoutScreenUseCase.run(
    DocCheckSnLogicWithoutScreenUseCase.Params(
        doc, docInfo,
        docDetail, scanInfo, barcodeArgs, isDivideCoef
    )
)
