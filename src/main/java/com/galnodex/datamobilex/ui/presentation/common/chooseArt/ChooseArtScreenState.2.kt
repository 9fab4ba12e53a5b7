package com.galnodex.datamobilex.ui.presentation.common.chooseArt

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.galnodex.datamobilex.core.manager.ResourcesProvider

/**
 * remember has no keys, so the state is created once per composition. Later changes to any
 * argument, including resourcesProvider, are ignored.
 */
@Composable
fun rememberChooseArtScreenState(
    resourcesProvider: ResourcesProvider,
    initialIsBarcodesLoading: String? = null,
    initialIsFromTaskValueState: Boolean = true,
    initialIsShowArtPrice: Boolean = true,
    initialIsShowArtRest: Boolean = true,
    initialSelectedPosition: Int? = null
): ChooseArtScreenState = remember {
    ChooseArtScreenStateImpl(
        resourcesProvider = resourcesProvider,
        initialIsBarcodesLoading = initialIsBarcodesLoading,
        initialIsFromTaskValueState = initialIsFromTaskValueState,
        initialIsShowArtPrice = initialIsShowArtPrice,
        initialIsShowArtRest = initialIsShowArtRest,
        initialSelectedPosition = initialSelectedPosition
    )
}
