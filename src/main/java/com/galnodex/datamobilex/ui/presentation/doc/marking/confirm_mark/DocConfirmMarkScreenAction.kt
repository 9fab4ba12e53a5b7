/*
 * Declares the actions the confirm-mark screen can send: a scanned barcode to handle, or a request
 * to commit the current step.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.confirm_mark

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.doc.DocStepCollectDetails

sealed class DocConfirmMarkScreenAction {
    data class HandleScannedBarcode(val barcodeArgs: BarcodeArgs) : DocConfirmMarkScreenAction()
    /**
     * The barcode is nullable, so a commit may carry no barcode, while scan info, document details
     * and collect details are always required.
     */
    data class CommitStep(
        val barcodeArgs: BarcodeArgs?,
        val scanInfo: ScanInfo,
        val docDetails: DocDetails,
        val collectDetails: DocStepCollectDetails
    ) : DocConfirmMarkScreenAction()
}
