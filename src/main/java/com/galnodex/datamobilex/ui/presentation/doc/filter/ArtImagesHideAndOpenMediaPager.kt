/*
 * Hides the bottom sheet, then opens the media pager for one art's images at a given start
 * position, as a suspend function of CoroutineScope that a caller can pass around and run as one
 * action.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.ImageData
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import kotlinx.coroutines.CoroutineScope

internal class ArtImagesHideAndOpenMediaPager(
    private val bottomSheetState: AppBottomSheetState,
    private val navigator: DocNavigator,
    private val artId: String,
    private val images: List<ImageData>,
    private val position: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        bottomSheetState.hide()
        // Navigation starts only after hide() returns, so the sheet is dismissed first.
        navigator.navigate(MainDestinations.MediaPager.data(artId, images, position))
    }
}
