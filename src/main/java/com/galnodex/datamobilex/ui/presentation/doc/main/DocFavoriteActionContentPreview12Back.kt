package com.galnodex.datamobilex.ui.presentation.doc.main

/**
 * The back handler for the getActionItems(5) preview. Calls to it have no effect.
 */
internal object DocFavoriteActionContentPreview12Back : () -> Unit {
    override fun invoke() {}
}
