/*
 * Wraps an art and a name callback as a no-argument function that passes on the art's nullable
 * name.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard

import com.galnodex.datamobilex.common.obj.Art

private class ArtNameClickAction(
    private val onShowArtName: (name: String?) -> Unit,
    private val art: Art,
) : () -> Unit {
    override fun invoke() {
        onShowArtName(art.name)
    }
}
