/*
 * Commits a row even though a limit was exceeded, by flagging the scan state and then inserting
 * through the view model.
 */
package com.galnodex.datamobilex.ui.presentation.doc.egais.ean

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.ScanInfo

internal suspend fun commitLimitExceed(
    scanInfo: ScanInfo,
    viewModel: DocEgaisEnterEanViewModelImpl,
    docDetails: DocDetails,
    barcodeArgs: BarcodeArgs
) {
    // This flag is set first, so insertRow receives a scanInfo that is already flagged.
    scanInfo.limitErrorWasShowed = true
    viewModel.insertRow(
        docDetails = docDetails,
        barcodeArgs = barcodeArgs,
        scanInfo = scanInfo
    )
}
