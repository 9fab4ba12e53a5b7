/*
 * Composes the image strip of an art card: ArtCardImagesView receives only each image's file and
 * two callbacks. A tap on an image opens the media pager at that position. The take-photo action
 * either starts photo preparation in the view model or warns that there is no camera.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.common.obj.ImageData
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun ArtImagesContent(
    images: List<ImageData>,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    navigator: Navigator,
    artId: String?,
    hasCamera: Boolean,
    viewModel: ArtCardViewModel,
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider,
) {
    ArtCardImagesView(
        Modifier.fillMaxWidth(),
        images.map { it.imageFile },
        ImageClickHandler(coroutineScope, bottomSheetState, navigator, artId, images),
        TakePhotoHandler(hasCamera, viewModel, coroutineScope, bottomSheetState, notificationBus, resourcesProvider),
    )
}
