/*
 * Callback object that starts creating an art with an empty string.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts

internal class CreateEmptyArtAction(private val viewModel: ArtsViewModel) : (() -> Unit) {
    override fun invoke() {
        viewModel.createArt("")
    }
}
