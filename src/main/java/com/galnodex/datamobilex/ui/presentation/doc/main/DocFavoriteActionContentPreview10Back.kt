package com.galnodex.datamobilex.ui.presentation.doc.main

/**
 * The back handler for this preview. Invoking it has no effect.
 */
internal object DocFavoriteActionContentPreview10Back : () -> Unit {
    override fun invoke() {}
}
