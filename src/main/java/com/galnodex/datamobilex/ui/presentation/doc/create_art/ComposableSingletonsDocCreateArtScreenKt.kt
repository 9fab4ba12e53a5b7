package com.galnodex.datamobilex.ui.presentation.doc.create_art

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.theme.PreviewHelper

/**
 * Being an object, it keeps one lambda instance that every caller reuses.
 */
object ComposableSingletonsDocCreateArtScreenKt {
    // Preview body run inside the app theme preview
    val docCreateArtScreenPreview: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        DocCreateArtPreviewScaffold(this)
    }
}
