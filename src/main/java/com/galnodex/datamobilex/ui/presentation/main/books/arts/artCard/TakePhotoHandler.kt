/*
 * Handles the take-photo action by branching on camera availability, which is fixed when the
 * handler is built. With a camera it calls the view model's prepareToTakePhoto synchronously.
 * Without one it launches NoCameraSnackbarAction in the given scope.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class TakePhotoHandler(
    private val hasCamera: Boolean,
    private val viewModel: ArtCardViewModel,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val notificationBus: NotificationBus,
    private val resourcesProvider: ResourcesProvider,
) : () -> Unit {
    override fun invoke() {
        if (hasCamera) {
            viewModel.prepareToTakePhoto()
        } else {
            // Only this branch needs the scope, because the snackbar action suspends while the
            // sheet hides.
            coroutineScope.launch {
                NoCameraSnackbarAction(
                    bottomSheetState = bottomSheetState,
                    notificationBus = notificationBus,
                    resourcesProvider = resourcesProvider,
                ).invoke()
            }
        }
    }
}
