/*
 * Reads the art from the screen state at each call, not at construction, and navigates to the art
 * card attributes destination with the whole art.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard

import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations

internal class ShowAttributesAction(
    private val navigator: Navigator,
    private val screenState: ArtCardScreenState
) : () -> Unit {
    override fun invoke() {
        navigator.navigate(MainDestinations.Books.Arts.ArtCard.Attributes.data(art = screenState.art))
    }
}
