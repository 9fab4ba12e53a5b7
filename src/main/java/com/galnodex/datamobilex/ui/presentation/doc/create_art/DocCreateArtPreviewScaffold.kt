/*
 * Puts the create-art preview content inside AppScaffold, passing the preview data through
 * unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.doc.create_art

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold

@Composable
internal fun DocCreateArtPreviewScaffold(data: PreviewHelper.PreviewHelperData) {
    AppScaffold {
        DocCreateArtPreviewContent(data)
    }
}
