/*
 * Builds a Compose preview of the EAN entry screen from preview helper data.
 */
package com.galnodex.datamobilex.ui.presentation.doc.egais.ean

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.theme.PreviewHelper

/**
 * The view model comes from the helper's license, scan and settings managers. The document details
 * come from PreviewHelper, pallet articles are null and the scan info is a default ScanInfo, so no
 * real scan is needed.
 */
private val docEgaisEnterEanScreenPreview: @Composable (PreviewHelper.PreviewHelperData) -> Unit =
    { previewData ->
        DocEgaisEnterEanScreen(
            viewModel = getPreviewViewModel(
                licenseProvider = previewData.licenseProvider,
                scanManager = previewData.scanManager,
                settingsManager = previewData.settingsManager,
            ),
            docDetails = PreviewHelper.getDocDetails(),
            palletArts = null,
            scanInfo = ScanInfo(),
        )
    }
