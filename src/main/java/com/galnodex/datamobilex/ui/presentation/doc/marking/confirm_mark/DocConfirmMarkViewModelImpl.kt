/*
 * Checks a marking code by requiring a rescan to repeat the raw barcode from the earlier scan.
 * Each scan is compared inside a coroutine started by launchOnMain and becomes one of two view
 * model events: CommitStep, carrying the document, scan and collect details held since
 * construction, or Fail, carrying a mark-mismatch failure.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.confirm_mark

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.doc.DocStepCollectDetails

class DocConfirmMarkViewModelImpl(
    override val scanManager: ScanManager,
    private val previousBarcodeArgs: BarcodeArgs?,
    private val docDetails: DocDetails,
    private val scanInfo: ScanInfo,
    private val collectDetails: DocStepCollectDetails,
) : DocConfirmMarkViewModel() {
    override val screenState = createDocConfirmMarkScreenState()

    override fun isUseSequenceScan() = false

    // The step is committed only when the rescanned mark equals the previously scanned one
    override fun onBarcodeScanned(barcodeArgs: BarcodeArgs) {
        launchOnMain {
            // A null previousBarcodeArgs makes the left side null, so any scan whose raw barcode
            // is non-null goes to the Fail branch.
            if (previousBarcodeArgs?.rawBarcode == barcodeArgs.rawBarcode) {
                sendEvent(DocConfirmMarkViewModel.Event.CommitStep(docDetails, previousBarcodeArgs, scanInfo, collectDetails))
            } else {
                sendEvent(DocConfirmMarkViewModel.Event.Fail(Failure.FeatureFailure.Document.ConfirmMark.KmNotMatchPreviousKm))
            }
        }
    }
}
