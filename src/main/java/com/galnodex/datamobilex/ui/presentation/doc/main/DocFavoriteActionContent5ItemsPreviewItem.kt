/*
 * An action-click callback for the five-item preview; invoking it with any item has no effect.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.ui.presentation.doc.DocFavoriteActionItem

internal object DocFavoriteActionContent5ItemsPreviewItem : (DocFavoriteActionItem) -> Unit {
    override fun invoke(item: DocFavoriteActionItem) {}
}
