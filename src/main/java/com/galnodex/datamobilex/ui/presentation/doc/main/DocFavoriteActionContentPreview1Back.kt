package com.galnodex.datamobilex.ui.presentation.doc.main

/**
 * A singleton object, so the same back handler instance is passed on every recomposition.
 */
internal object DocFavoriteActionContentPreview1Back : () -> Unit {
    override fun invoke() {}
}
