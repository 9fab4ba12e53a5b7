/*
 * Holds the Compose-observable state of the barcode template settings screen and updates it from
 * view model events. Each property is backed by mutableStateOf, so assigning it notifies the
 * composables that read it. handleEvent switches the screen between LOADING and USUAL and stores
 * the loaded data. The unload and delete-all flows each drive the notification bus the same way: a
 * progress dialog when the operation starts, then the dialog is hidden and either a success
 * snackbar or the failure is shown. The settings and templates lists stay null until the first
 * SettingsLoaded event arrives.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.obj.BarcodeTemplate
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

class SettingsBarcodeTemplatesScreenStateImpl(
    initialResourcesProvider: ResourcesProvider,
    initialScreenState: SettingsBarcodeTemplatesScreenState.ScreenState,
    initialAppBottomSheetState: AppBottomSheetState
) : SettingsBarcodeTemplatesScreenState() {

    override var resourcesProvider by mutableStateOf(initialResourcesProvider)

    override var screenState by mutableStateOf(initialScreenState)

    override var bottomSheetState by mutableStateOf(initialAppBottomSheetState)

    /**
     * Null means not loaded yet, so readers must tell a null list apart from an empty one.
     */
    override var settings: List<SettingsItem>? by mutableStateOf(null)

    override var barcodeTemplates: List<BarcodeTemplate>? by mutableStateOf(null)

    override suspend fun handleEvent(
        event: SettingsBarcodeTemplatesViewModel.Event,
        notificationBus: NotificationBus
    ) {
        // Each branch handles one Event subtype, so a new subtype needs its own branch here.
        when (event) {
            is SettingsBarcodeTemplatesViewModel.Event.SettingsLoading -> {
                screenState = SettingsBarcodeTemplatesScreenState.ScreenState.LOADING
            }
            is SettingsBarcodeTemplatesViewModel.Event.SettingsLoaded -> {
                // Both lists are set before the state becomes USUAL, so the screen never leaves
                // loading with stale or null data.
                settings = event.settings
                barcodeTemplates = event.barcodeTemplates
                screenState = SettingsBarcodeTemplatesScreenState.ScreenState.USUAL
            }
            is SettingsBarcodeTemplatesViewModel.Event.UnloadingAllBarcodeTemplates -> {
                // This progress dialog stays open until a matching success or error event hides
                // it.
                notificationBus.showProgress(
                    ProgressParams(
                        title = resourcesProvider.getString(R.string.dialog_barcode_templates_unloading)
                    )
                )
            }
            is SettingsBarcodeTemplatesViewModel.Event.UnloadedAllBarcodeTemplates -> {
                // The progress is hidden before the snackbar appears, so the two are not shown
                // together.
                notificationBus.hideProgress()
                notificationBus.showSnackbar(
                    SnackbarParams.bySuccess(
                        message = resourcesProvider.getString(
                            R.string.dialog_barcode_templates_unloading_is_success
                        )
                    )
                )
            }
            is SettingsBarcodeTemplatesViewModel.Event.ErrorUnloadAllBarcodeTemplates -> {
                // The failure path must also hide the progress, or the dialog opened for the
                // unload would stay on screen.
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
            }
            is SettingsBarcodeTemplatesViewModel.Event.DeletingAllBarcodeTemplates -> {
                // This follows the same show-then-hide progress pattern as the unload flow, with
                // its own title.
                notificationBus.showProgress(
                    ProgressParams(
                        title = resourcesProvider.getString(R.string.dialog_barcode_templates_deleting)
                    )
                )
            }
            is SettingsBarcodeTemplatesViewModel.Event.DeletedAllBarcodeTemplates -> {
                notificationBus.hideProgress()
                notificationBus.showSnackbar(
                    SnackbarParams.bySuccess(
                        message = resourcesProvider.getString(
                            R.string.dialog_barcode_templates_delete_all_is_success
                        )
                    )
                )
            }
            is SettingsBarcodeTemplatesViewModel.Event.ErrorDeleteAllBarcodeTemplates -> {
                // As with unloading, the progress is closed before the failure is reported.
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
            }
        }
    }
}
