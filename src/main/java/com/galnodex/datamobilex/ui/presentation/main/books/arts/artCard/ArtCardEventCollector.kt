/*
 * Turns art card view model events into screen actions. An image list opens the images bottom
 * sheet, and a successful photo preparation launches the camera. All other events go to the screen
 * state. Any notification event that the screen state hands back is routed through the shared
 * notification bus, navigator, resources provider and coroutine scope.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.ui.base.BaseActivity
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class ArtCardEventCollector(
    private val activity: BaseActivity,
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
    private val artId: String,
    private val navigator: Navigator,
    private val viewModel: ArtCardViewModel,
    private val notificationManager: NotificationBus,
    private val resourcesProvider: ResourcesProvider,
    private val cameraIntent: ManagedActivityResultLauncher<Uri, Boolean>,
    private val screenComponent: ArtCardScreenComponent,
    private val screenState: ArtCardScreenState,
) : FlowCollector<ArtCardViewModel.Event> {

    override suspend fun emit(event: ArtCardViewModel.Event) {
        when (event) {
            is ArtCardViewModel.Event.Images.Show -> {
                // Preview entries are removed before the sheet is shown, so only full images are
                // listed; for example, three images with one preview leave two.
                val images = event.images.filter { !it.image.isPreview }
                // Camera availability is read from the activity on each show and passed to the
                // sheet as hasCamera.
                val isCameraAvailableOnDevice = activity.hasCamera()
                showArtImagesBottomSheet(
                    bottomSheetState = bottomSheetState,
                    coroutineScope = coroutineScope,
                    artId = artId,
                    hasCamera = isCameraAvailableOnDevice,
                    images = images,
                    navigator = navigator,
                    viewModel = viewModel,
                    notificationBus = notificationManager,
                    resourcesProvider = resourcesProvider,
                )
            }

            is ArtCardViewModel.Event.TakePhoto.Success -> {
                // The progress indicator is hidden first. The camera launcher then receives a URI
                // that the screen component builds for the event's image file, and the launcher's
                // Boolean result goes to the callback it was registered with.
                notificationManager.hideProgress()
                cameraIntent.launch(
                    screenComponent.getUriForImage(
                        file = event.imageFile
                    )
                )
            }

            else -> screenState.handleEvent(event) { notificationEvent ->
                handleNotificationEvent(
                    notificationEvent = notificationEvent,
                    notificationBus = notificationManager,
                    navigator = navigator,
                    resourcesProvider = resourcesProvider,
                    coroutineScope = coroutineScope,
                )
            }
        }
    }
}
