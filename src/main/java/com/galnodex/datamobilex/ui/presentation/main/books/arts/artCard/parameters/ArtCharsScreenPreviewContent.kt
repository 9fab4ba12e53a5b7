/*
 * Preview entry point that renders ArtCharsScreen inside AppScaffold, backed by the stub
 * PreviewArtCharsViewModel and a fixed art id.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.parameters

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold

@Composable
fun PreviewHelper.PreviewHelperData.ArtCharsScreenPreviewContent() {
    AppScaffold {
        ArtCharsScreen(PreviewArtCharsViewModel(), "1")
    }
}
