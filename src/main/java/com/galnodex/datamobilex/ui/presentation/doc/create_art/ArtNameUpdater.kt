/*
 * Commit callback that stores the entered name, including null, into screenState.artName.
 */
package com.galnodex.datamobilex.ui.presentation.doc.create_art

internal class ArtNameUpdater(private val screenState: DocCreateArtScreenState) : (String?) -> Unit {
    override fun invoke(value: String?) {
        screenState.artName = value
    }
}
