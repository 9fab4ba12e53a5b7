/*
 * A selection callback that takes an Art and launches a coroutine in the given scope. It first
 * hides the bottom sheet, then navigates to the art card destination built from the art's id.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.parameters

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class NavigateToArtCardOnSelect(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val navigator: Navigator
) : (Art) -> Unit {
    override fun invoke(art: Art) {
        coroutineScope.launch {
            bottomSheetState.hide()
            // This waits for hide to return, so navigation starts only after the sheet has closed.
            navigator.navigate(MainDestinations.Books.Arts.ArtCard.data(art.id))
        }
    }
}
