package com.galnodex.datamobilex.ui.presentation.doc.main

/**
 * The back handler for the getActionItems(6) preview. Invoking it does nothing.
 */
internal object DocFavoriteActionContentPreview3Back : () -> Unit {
    override fun invoke() {}
}
