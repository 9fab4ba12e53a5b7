package com.galnodex.datamobilex.ui.presentation.doc.filter

import android.hardware.Camera
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.common.obj.ImageData
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.ArtCardImagesView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Images of the article in the art images sheet: a tap opens the media pager at that image, the
 * trailing cell takes a new photo (or reports that the device has no camera). When the sheet
 * closes, the loaded images are deleted if the settings ask to delete them at once.
 */
@Composable
internal fun ArtImagesGridBottomSheetContent(
    coroutineScope: CoroutineScope,
    viewModel: DocFilterViewModel,
    navigator: DocNavigator,
    artId: String,
    images: List<ImageData>
) {
    val bottomSheetState = LocalBottomSheetState.current
    val notificationBus = LocalNotificationBus.current
    val resourcesProvider = LocalResources.current

    DisposableEffect(artId) {
        onDispose { DeleteArtImagesAction(viewModel, artId)() }
    }

    ArtCardImagesView(
        modifier = Modifier.fillMaxWidth(),
        images = images.map { it.imageFile },
        onImageClicked = { index ->
            coroutineScope.launch {
                ArtImagesHideAndOpenMediaPager(bottomSheetState, navigator, artId, images, index)(this)
            }
        },
        onAddImageClicked = {
            coroutineScope.launch {
                if (Camera.getNumberOfCameras() == 0) {
                    ArtImagesHideAndShowNoCameraSnackbar(bottomSheetState, notificationBus, resourcesProvider)(this)
                } else {
                    bottomSheetState.hide()
                    viewModel.prepareToTakePhoto(artId)
                }
            }
        }
    )
}
