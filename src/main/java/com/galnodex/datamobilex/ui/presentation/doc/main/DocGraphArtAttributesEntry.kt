/*
 * Shows the attributes screen for the Art parcel passed under the "art" navigation argument.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.attributes.ArtAttributesScreen

object DocGraphArtAttributesEntry {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        val art = backStackEntry.arguments?.getParcelable<Art>("art")
        // If the arguments or the parcel are missing, nothing is composed and the destination
        // stays blank.
        if (art != null) {
            ArtAttributesScreen(art = art)
        }
    }
}
