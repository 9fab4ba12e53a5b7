/*
 * Tells the user that the device has no camera module. It hides the bottom sheet, then shows a
 * warning snackbar with the localized message from the resources provider.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.SnackbarStyle
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.NotificationBus

class NoCameraSnackbarAction(
    private val bottomSheetState: AppBottomSheetState,
    private val notificationBus: NotificationBus,
    private val resourcesProvider: ResourcesProvider,
) {
    /**
     * Must be called from a coroutine, and the snackbar request is made only after hide() has
     * returned.
     */
    suspend operator fun invoke() {
        bottomSheetState.hide()
        notificationBus.showSnackbar(
            SnackbarParams(
                message = resourcesProvider.getString(R.string.notification_has_no_camera_module),
                style = SnackbarStyle.WARNING,
            )
        )
    }
}
