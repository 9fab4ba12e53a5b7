/*
 * Binds a title to a callback, giving a no-argument function that passes that title on each call.
 */
package com.galnodex.datamobilex.ui.presentation.doc.selective_check_pack

private class ArtNameClickHandler(
    val onShowArtName: (String) -> Unit,
    val title: String
): () -> Unit {
    override operator fun invoke() {
        onShowArtName(title)
    }
}
