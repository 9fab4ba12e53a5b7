package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.ui.presentation.doc.DocFavoriteActionItem

// Preview click handler that does nothing.
internal object DocFavoriteActionContent1ItemPreviewItem : (DocFavoriteActionItem) -> Unit {
    /**
     * The item argument is ignored, so tapping an entry in this preview changes nothing.
     */
    override fun invoke(item: DocFavoriteActionItem) {}
}
