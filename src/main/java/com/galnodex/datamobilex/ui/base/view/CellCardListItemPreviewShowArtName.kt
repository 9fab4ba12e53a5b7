/*
 * Holds a no-op art-name callback that the cell card preview passes in.
 */
package com.galnodex.datamobilex.ui.base.view

internal object CellCardListItemPreviewShowArtName {
    @JvmField
    val onShowArtName: (String) -> Unit = {}
}
