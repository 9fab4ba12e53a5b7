/*
 * Click handler object that opens the art card screen for one art.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.parameters

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations

internal class ArtOpenCardAction(
    private val navigator: Navigator,
    private val art: Art
) : () -> Unit {

    override operator fun invoke() {
        // The destination is built from the art's id alone; the second argument is passed as
        // given.
        navigator.navigate(navigationData = MainDestinations.Books.Arts.ArtCard.data(art.id, true))
    }
}
