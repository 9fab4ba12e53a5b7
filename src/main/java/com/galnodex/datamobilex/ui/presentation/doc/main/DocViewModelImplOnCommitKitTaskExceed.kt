package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.ScanInfo

/**
 * Handles TaskExceed error on commit kit
 *
 * @param scanInfo Scan info to mark error shown
 * @param docDetails Doc details
 * @param barcodeArgs Barcode args for the scanned kit
 * @param qty Quantity from the scan
 */
internal suspend fun DocViewModelImpl.commitKitTaskExceed(
    scanInfo: ScanInfo,
    docDetails: DocDetails,
    barcodeArgs: BarcodeArgs?,
    qty: Int
) {
    // Mark the task error as shown
    scanInfo.apply { taskErrorWasShowed = true }

    // Collect the kit again with the scanned quantity
    collectKit(
        docDetails,
        barcodeArgs,
        scanInfo,
        qty
    )
}
