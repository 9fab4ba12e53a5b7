package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.parameters

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.interactors.FailureHandler

/**
 * remember has no keys, so the arguments are read only on first composition and later changes are
 * ignored. By default the screen starts LOADING with price and rest shown.
 */
@Composable
fun rememberArtCharsState(
    resourcesProvider: ResourcesProvider,
    failureHandler: FailureHandler,
    state: ArtCharsScreenState.ArtCharsState = ArtCharsScreenState.ArtCharsState.LOADING,
    isShowArtPrice: Boolean = true,
    isShowArtRest: Boolean = true,
): ArtCharsScreenState = remember {
    ArtCharsScreenStateImpl(
        resourcesProvider, failureHandler, state, isShowArtPrice, isShowArtRest
    )
}
