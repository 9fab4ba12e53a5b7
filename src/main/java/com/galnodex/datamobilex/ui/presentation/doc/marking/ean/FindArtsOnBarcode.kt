/*
 * Looks up arts that match a barcode through the use case, filling the request partly from caller
 * arguments and partly from the view model's doc, docInfo and docDetails.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.ean

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocGetArtsOnBarcodeUseCase

/**
 * A null art sends a null id. artScanAction comes from the doc settings for docInfo.operationType.
 * The last two arguments are the same empty string and false on every call.
 */
internal suspend fun DocMarkingEnterEanViewModelImpl.findArtsOnBarcode(
    barcodeArgs: BarcodeArgs,
    scanInfo: ScanInfo,
    art: Art?
) = getArtsOnBarcodeUseCase.run(
    DocGetArtsOnBarcodeUseCase.Params(
        doc,
        docInfo,
        barcodeArgs,
        docDetails,
        scanInfo,
        art?.id,
        doc.getSettingsByType(docInfo.operationType).artScanAction,
        scanInfo.isPalletArt,
        docInfo.getDocOutIdListIfParent(doc),
        docInfo.cell,
        "",
        false
    )
)
