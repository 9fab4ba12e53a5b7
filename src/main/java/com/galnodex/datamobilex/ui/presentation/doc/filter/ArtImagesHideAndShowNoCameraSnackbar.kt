/*
 * Hides the bottom sheet and then posts a warning snackbar saying the device has no camera module,
 * as a suspend function of CoroutineScope that callers run as one action.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.SnackbarStyle
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import kotlinx.coroutines.CoroutineScope

internal class ArtImagesHideAndShowNoCameraSnackbar(
    private val bottomSheetState: AppBottomSheetState,
    private val notificationBus: NotificationBus,
    private val resourcesProvider: ResourcesProvider
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        bottomSheetState.hide()
        // The message is looked up through resourcesProvider on each call, and WARNING selects the
        // snackbar's style.
        notificationBus.showSnackbar(
            SnackbarParams(
                message = resourcesProvider.getString(R.string.notification_has_no_camera_module),
                style = SnackbarStyle.WARNING
            )
        )
    }
}
