package com.galnodex.datamobilex.ui.presentation.doc.commit_art

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold

// Two preview screens for the edit-quantity bottom sheet and a preview view model that does nothing.
@Preview
@Composable
private fun EditQtyBottomSheetPreview() {
    // apply changes the object that PreviewHelper.docDetails returns in place. Both previews
    // assign the same values, so running them in either order gives the same result.
    val docDetails = PreviewHelper.docDetails.apply {
        art = Art().apply {
            name = "Сок яблочный \"Моя семья\" 2 литра"
        }
        taskQty = 34588f
        selectedQty = 4445f
        barcode = Barcode().apply {
            name = "шт"
            coef = 120f
        }
    }
    // Both flags are set so the task-related options are turned on for the document shown.
    val doc = PreviewHelper.doc.apply {
        hasTaskSelect = true
        template.checkUnitTask = true
    }
    AppThemePreview {
        AppScaffold {
            // this is the AppScaffold receiver scope, passed on to the content.
            EditQtyBottomSheetPreviewContent(docDetails, this, doc = doc)
        }
    }
}

@Preview
@Composable
private fun EditQtyBottomSheetCompactPreview() {
    val docDetails = PreviewHelper.docDetails.apply {
        art = Art().apply {
            name = "Сок яблочный \"Моя семья\" 2 литра"
        }
        taskQty = 34588f
        selectedQty = 4445f
        barcode = Barcode().apply {
            name = "шт"
            coef = 120f
        }
    }
    // Same document setup as the full preview, so the two layouts show identical data.
    val doc = PreviewHelper.doc.apply {
        hasTaskSelect = true
        template.checkUnitTask = true
    }

    AppThemePreview {
        AppScaffold {
            EditQtyBottomSheetCompactPreviewContent(docDetails, this, doc = doc)
        }
    }
}

/**
 * Returns a stub for previews: every action is a no-op, so rendering never scans, commits or shows
 * a dialog, whatever the preview content triggers. Only scanManager comes from the caller.
 */
private fun getPreviewViewModel(manager: ScanManager): DocCommitArtViewModel {
    return object : DocCommitArtViewModel() {
        override val scanManager: ScanManager = manager

        /**
         * Empty, so the model keeps its default state and loads no document data.
         */
        override suspend fun initialize() {}

        override fun updateArtQtyByScales(scaleBarcode: String) {}

        override fun commitArtQuantity(qty: String, barcodeArgs: BarcodeArgs?) {}

        override fun onCommitTaskExceed(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?
        ) {
        }

        override fun onCommitUnitTaskExceed(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?
        ) {
        }

        override fun onCommitUnitTaskRejected(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?
        ) {
        }

        override fun onCommitTaskRejected(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?
        ) {
        }

        override fun onCommitPlaceQtyExceed(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?
        ) {
        }

        override fun onCommitPlaceQtyRejected(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?
        ) {
        }

        override fun onCommitLimitExceed(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?
        ) {
        }

        override fun onCommitLimitRejected(
            docDetails: DocDetails,
            scanInfo: ScanInfo,
            barcodeArgs: BarcodeArgs?
        ) {
        }

        /**
         * Fixed to false, so a preview never takes the sequence-scan path.
         */
        override fun isUseSequenceScan(): Boolean = false

        override fun onBarcodeScanned(barcodeArgs: BarcodeArgs, qty: String) {}
    }
}
