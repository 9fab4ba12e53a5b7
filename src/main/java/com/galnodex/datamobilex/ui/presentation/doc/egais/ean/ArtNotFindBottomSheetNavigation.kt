/*
 * Opens the screen for choosing an article to bind to the scanned barcode. It passes the
 * document's outgoing id list, the operation type, the marking flag and the scan data to the
 * document navigator in one suspend call.
 */
package com.galnodex.datamobilex.ui.presentation.doc.egais.ean

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import kotlinx.coroutines.CoroutineScope

private class ArtNotFindBottomSheetNavigation(
    private val docInfo: DocInfo,
    private val doc: Doc,
    private val barcodeArgs: BarcodeArgs,
    private val navigator: DocNavigator,
    private val scanInfo: ScanInfo,
) {
    /**
     * barcodeArgs.barcode must be non-null here, because a null barcode throws
     * NullPointerException before any navigation happens.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        navigator.navigateToChooseArtForBind(
            docOutIdList = docInfo.getDocOutIdListIfParent(doc),
            operationType = docInfo.operationType,
            barcode = barcodeArgs.barcode!!,
            isMarkingDoc = doc.template.markingSettings.isMarkingsDoc,
            barcodeArgs = barcodeArgs,
            scanInfo = scanInfo,
        )
    }
}
