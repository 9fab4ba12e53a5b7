/*
 * Reads the current art's id from the screen state at each call and navigates to the art card
 * chars destination with that id.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard

import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations

internal class ShowCharsAction(
    private val navigator: Navigator,
    private val screenState: ArtCardScreenState
) : () -> Unit {
    override fun invoke() {
        navigator.navigate(MainDestinations.Books.Arts.ArtCard.Chars.data(artId = screenState.art.id))
    }
}
