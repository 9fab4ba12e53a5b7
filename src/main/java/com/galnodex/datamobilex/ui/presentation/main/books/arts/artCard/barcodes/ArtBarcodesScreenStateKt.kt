/*
 * Creates an ArtBarcodesScreenStateImpl from the resources provider and a starting state, which is
 * Loading unless one is given, and keeps that single instance across recompositions because
 * remember has no keys.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.barcodes

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.core.manager.ResourcesProvider

@Composable
fun rememberArtBarcodesScreenState(
    resourcesProvider: ResourcesProvider,
    state: ArtBarcodesScreenState.ScreenState = ArtBarcodesScreenState.ScreenState.Loading
): ArtBarcodesScreenState = remember {
    ArtBarcodesScreenStateImpl(
        resourcesProvider,
        state
    )
}
