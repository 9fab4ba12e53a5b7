/*
 * Carries out actions for the mark-confirmation screen. A scanned barcode goes back to the view
 * model, which compares it and answers with events. A commit action is repackaged as ConfirmMark
 * output parameters and passed to the document navigator's commitStep.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.confirm_mark.handler

import com.galnodex.datamobilex.common.obj.DocStepParams
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import com.galnodex.datamobilex.ui.presentation.doc.marking.confirm_mark.DocConfirmMarkScreenAction
import com.galnodex.datamobilex.ui.presentation.doc.marking.confirm_mark.DocConfirmMarkViewModel

class DocConfirmMarkScreenActionHandler(
    private val viewModel: DocConfirmMarkViewModel,
    private val navigator: DocNavigator,
) {
    /**
     * Only the commit branch suspends, for as long as commitStep does. The scan branch returns
     * once onBarcodeScanned returns, because that call is not suspending.
     */
    suspend fun handle(action: DocConfirmMarkScreenAction) {
        when (action) {
            is DocConfirmMarkScreenAction.HandleScannedBarcode -> viewModel.onBarcodeScanned(action.barcodeArgs)

            is DocConfirmMarkScreenAction.CommitStep -> navigator.commitStep(
                DocStepParams.Out.ConfirmMark(
                    docDetails = action.docDetails,
                    scanInfo = action.scanInfo,
                    barcodeArgs = action.barcodeArgs,
                    collectDetails = action.collectDetails
                )
            )
        }
    }
}
