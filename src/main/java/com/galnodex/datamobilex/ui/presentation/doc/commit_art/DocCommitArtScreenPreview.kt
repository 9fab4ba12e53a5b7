package com.galnodex.datamobilex.ui.presentation.doc.commit_art

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold

// Preview content: the screen filled with sample document details and a preview view model
private val docCommitArtScreenPreview: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
    AppScaffold {
        // Passes null for art and a default ScanInfo, so the preview shows the screen with neither
        // of them supplied.
        DocCommitArtScreen(
            docDetails = PreviewHelper.getDocDetails(),
            scanInfo = ScanInfo(),
            viewModel = getPreviewViewModel(scanManager)
        )
    }
}
