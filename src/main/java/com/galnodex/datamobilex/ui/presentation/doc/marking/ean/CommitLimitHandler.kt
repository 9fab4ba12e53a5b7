/*
 * Builds a pair of callbacks for one scan and passes them to showCommitLimitExceedBottomSheet. The
 * call also gets the document, its info and the UI helpers the handler holds. Construction fixes
 * these screen-wide dependencies once. Each invoke call supplies the barcode arguments, scan info
 * and document details for one scan, so both callbacks capture exactly the values of that call and
 * later calls do not change them. This handler reaches the view model only through those
 * callbacks.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.ean

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope

class CommitLimitHandler(
    private val doc: Doc,
    private val docInfo: DocInfo,
    private val coroutineScope: CoroutineScope,
    private val resourcesProvider: ResourcesProvider,
    private val bottomSheetState: AppBottomSheetState,
    private val viewModel: DocMarkingEnterEanViewModel
) {
    suspend operator fun invoke(
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo,
        docDetails: DocDetails
    ) {
        val onCommitLimitExceed = OnCommitLimitExceedAction(
            viewModel = viewModel,
            docDetails = docDetails,
            scanInfo = scanInfo,
            barcodeArgs = barcodeArgs
        )
        val onCommitLimitRejected = OnCommitLimitRejectedAction(
            viewModel = viewModel,
            docDetails = docDetails,
            scanInfo = scanInfo,
            barcodeArgs = barcodeArgs
        )
        showCommitLimitExceedBottomSheet(
            doc,
            docInfo,
            coroutineScope,
            resourcesProvider,
            bottomSheetState,
            docDetails,
            onCommitLimitExceed,
            onCommitLimitRejected
        )
    }
}
