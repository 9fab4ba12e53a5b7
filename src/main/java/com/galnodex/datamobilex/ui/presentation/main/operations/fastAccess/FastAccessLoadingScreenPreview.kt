package com.galnodex.datamobilex.ui.presentation.main.operations.fastAccess

import androidx.compose.runtime.Composable

import com.galnodex.datamobilex.theme.PreviewHelper.PreviewHelperData
import com.galnodex.datamobilex.ui.base.view.AppScaffold

/**
 * Shows FastAccessLoadingContentPreview inside AppScaffold in preview mode, so it appears with the app
 * frame.
 */
val FastAccessLoadingScreenPreview: @Composable PreviewHelperData.() -> Unit = {
    AppScaffold(isPreview = true) {
        FastAccessLoadingContentPreview()
    }
}
