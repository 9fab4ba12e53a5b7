/*
 * Passes the art id and its image list, along with the coroutine scope, view model and navigator,
 * unchanged to ArtImagesGridBottomSheetContent, which draws the body of the bottom sheet.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import androidx.compose.runtime.Composable

import com.galnodex.datamobilex.common.obj.ImageData
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator

import kotlinx.coroutines.CoroutineScope

/**
 * Приватная @Composable-функция для контента ботом-шита просмотра изображений артикула.
 * Вызывает [ArtImagesGridBottomSheetContent].
 */
@Composable
internal fun ArtImagesBottomSheetSlot(
    coroutineScope: CoroutineScope,
    viewModel: DocFilterViewModel,
    navigator: DocNavigator,
    artId: String,
    images: List<ImageData>
) {
    // Nothing is filtered or defaulted on the way, so an empty images list reaches the grid
    // content as it is.
    ArtImagesGridBottomSheetContent(
        coroutineScope = coroutineScope,
        viewModel = viewModel,
        navigator = navigator,
        artId = artId,
        images = images
    )
}
