/*
 * Holds the Compose-observed state of the barcode template edit screen and turns view-model events
 * into state changes, navigation or notifications. Load and create-ready events fill the editable
 * inputData and its oldInputData counterpart. Other outcomes go out through the two callbacks. The
 * serial-block methods edit the snList of inputData in place.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.galnodex.datamobilex.common.obj.BarcodeTemplate
import com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit.SettingsEditBarcodeTemplateScreenState.InputData
import com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit.SettingsEditBarcodeTemplateScreenState.NavigationEvent
import com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit.SettingsEditBarcodeTemplateScreenState.NotificationEvent
import com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit.SettingsEditBarcodeTemplateScreenState.ScreenMode
import com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit.SettingsEditBarcodeTemplateScreenState.ScreenState
import com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit.SettingsEditBarcodeTemplateViewModel.Event

@Stable
class SettingsEditBarcodeTemplateScreenStateImpl(
    initialScreenState: ScreenState, initialScreenMode: ScreenMode
) : SettingsEditBarcodeTemplateScreenState() {

    /**
     * mutableStateOf makes Compose recompose readers whenever one of these is reassigned.
     */
    override var screenState: ScreenState by mutableStateOf(initialScreenState)
    override var screenMode: ScreenMode by mutableStateOf(initialScreenMode)
    /**
     * Starts false and is never changed in this class.
     */
    override var isWasHandleExit: Boolean by mutableStateOf(false)

    /**
     * Null until a BarcodeTemplateLoaded or BarcodeTemplateReadyToCreate event arrives.
     */
    override var inputData: InputData? by mutableStateOf(null)
    /**
     * Built from the same template at the same moment as inputData, so it keeps the values the
     * edit started from.
     */
    override var oldInputData: InputData? by mutableStateOf(null)
    /**
     * Rebuilt by InputData.toBarcodeTemplate on every read; null while inputData is null.
     */
    override val inputBarcodeTemplate: BarcodeTemplate?
        get() = inputData?.let { InputData.toBarcodeTemplate(it) }
    override val oldInputBarcodeTemplate: BarcodeTemplate?
        get() = oldInputData?.let { InputData.toBarcodeTemplate(it) }

    /**
     * A Fail event suspends this call until notificationEvent returns; the navigation callback is
     * a plain call.
     */
    override suspend fun handleEvent(
        event: Event,
        notificationEvent: suspend (NotificationEvent) -> Unit,
        navigationEvent: (NavigationEvent) -> Unit
    ) {
        when (event) {
            // Barcode template is loading
            is Event.BarcodeTemplateLoading -> {
                screenState = ScreenState.LOADING
            }
            // Barcode template was loaded
            is Event.BarcodeTemplateLoaded -> {
                inputData = InputData.from(event.barcodeTemplate)
                oldInputData = InputData.from(event.barcodeTemplate)
                // Set after both snapshots, so the USUAL screen never renders with a null
                // inputData.
                screenState = ScreenState.USUAL
            }
            // Barcode template is ready to be created
            is Event.BarcodeTemplateReadyToCreate -> {
                // Same steps as BarcodeTemplateLoaded.
                inputData = InputData.from(event.barcodeTemplate)
                oldInputData = InputData.from(event.barcodeTemplate)
                screenState = ScreenState.USUAL
            }
            // Barcode template was saved
            is Event.BarcodeTemplateSaved -> {
                navigationEvent(NavigationEvent.CloseScreen)
            }
            // Barcode template was deleted
            is Event.BarcodeTemplateWasDeleted -> {
                navigationEvent(NavigationEvent.CloseScreen)
            }
            // Something went wrong
            is Event.Fail -> {
                notificationEvent(NotificationEvent.Fail(event.failure))
            }

            is Event.Exit.CloseScreen -> {
                navigationEvent(NavigationEvent.CloseScreen)
            }

            is Event.Exit.ShowExitBottomSheet -> {
                navigationEvent(NavigationEvent.ShowExitBottomSheet)
            }

            is Event.BarcodeTemplateSaving -> {}

            is Event.BarcodeTemplateNotFound -> {
                // A missing template closes the screen just as save and delete do.
                navigationEvent(NavigationEvent.CloseScreen)
            }
        }
    }

    /**
     * Appends an empty Serial; does nothing while inputData is null.
     */
    override fun addSnBlock() {
        inputData?.snList?.add(BarcodeTemplate.Serial())
    }

    /**
     * index must be in 0 until the list size or removeAt throws; no-op while inputData is null.
     */
    override fun removeSnBlock(index: Int) {
        inputData?.snList?.removeAt(index)
    }

    /**
     * Replaces in place under the same index range rule, so the list size is unchanged.
     */
    override fun updateSn(index: Int, item: BarcodeTemplate.Serial) {
        inputData?.snList?.set(index, item)
    }
}
