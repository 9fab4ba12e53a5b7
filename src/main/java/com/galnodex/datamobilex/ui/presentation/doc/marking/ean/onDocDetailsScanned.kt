/*
 * Returns a callback for scanned document details. On each call it launches a coroutine in the
 * given scope that commits the enter-EAN step with the captured navigator, collect details and
 * barcode args.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.ean

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.doc.DocStepCollectDetails
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private fun onDocDetailsScanned(
    coroutineScope: CoroutineScope,
    navigator: DocNavigator,
    collectDetails: DocStepCollectDetails?,
    barcodeArgs: BarcodeArgs
): (DocDetails, ScanInfo) -> Unit = { docDetails: DocDetails, scanInfo: ScanInfo ->
    coroutineScope.launch {
        // The callback returns as soon as the coroutine is launched, and the commit runs
        // afterwards.
        commitEnterEanStep(navigator, collectDetails, docDetails, scanInfo, barcodeArgs)
    }
}
