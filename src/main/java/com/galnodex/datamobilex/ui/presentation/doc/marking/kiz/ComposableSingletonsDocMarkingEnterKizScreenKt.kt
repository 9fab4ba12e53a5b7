/*
 * Builds a design-time preview of the KIZ entry screen inside the preview theme and the app
 * scaffold. It feeds the screen a preview view model, a preview screen state and sample document
 * details.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.kiz

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.doc.DocStepCollectDetails
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold

@Preview
@Composable
private fun DocMarkingEnterKizScreenPreview() {
    // previewData supplies the scan manager that the preview view model is built on.
    AppThemePreview { previewData ->
        AppScaffold {
            // The screen is shown with no barcode arguments, no pallet details, a default ScanInfo
            // and the USUAL collect type.
            DocMarkingEnterKizScreen(
                viewModel = getPreviewViewModel(previewData.scanManager),
                docDetails = PreviewHelper.getDocDetails(),
                collectDetails = DocStepCollectDetails(DocStepCollectDetails.Type.USUAL),
                barcodeArgs = null,
                scanInfo = ScanInfo(),
                palletDetails = emptyList(),
                screenState = getPreviewScreenState()
            )
        }
    }
}
