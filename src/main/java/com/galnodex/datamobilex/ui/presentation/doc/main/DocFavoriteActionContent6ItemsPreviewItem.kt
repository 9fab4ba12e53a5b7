/*
 * An action-click callback for the six-item preview; invoking it with any item has no effect.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.ui.presentation.doc.DocFavoriteActionItem

internal object DocFavoriteActionContent6ItemsPreviewItem : (DocFavoriteActionItem) -> Unit {
    override fun invoke(item: DocFavoriteActionItem) {}
}
