/*
 * Keeps the create-art screen's editable fields as Compose snapshot state, so the UI recomposes
 * whenever one is written. The constructor only seeds the fields, and later changes come from UI
 * setters or from handleScreenEvent. Load events move through handleScreenEvent: InProcess and
 * Fail are passed on as notifications unchanged, while Loaded first fills the art to bind, the
 * allowed units, the selected unit and the barcode, then notifies. Any other event, such as
 * Save.Saved, is ignored.
 */
package com.galnodex.datamobilex.ui.presentation.doc.create_art

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.galnodex.datamobilex.common.enums.BarcodeUseSnType
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.domain.entities.UnitEntity

class DocCreateArtScreenStateImpl(
    initialMode: DocCreateArtScreenState.Mode,
    initialArtName: String?,
    initialBarcode: String?,
    initialUnit: UnitEntity?,
    initialCoef: Float,
    initialBarcodeUseSnType: BarcodeUseSnType
) : DocCreateArtScreenState() {
    override var mode: DocCreateArtScreenState.Mode by mutableStateOf(initialMode)

    /**
     * Starts as null and is set only by a Loaded event, because the constructor takes no art.
     */
    override var artToBind: Art? by mutableStateOf(null)

    override var artName: String? by mutableStateOf(initialArtName)

    override var barcode: String? by mutableStateOf(initialBarcode)

    override var unit: UnitEntity? by mutableStateOf(initialUnit)

    override var coef: Float by mutableStateOf(initialCoef)

    override var barcodeUseSnType: BarcodeUseSnType by mutableStateOf(initialBarcodeUseSnType)

    /**
     * Stays null until a Loaded event supplies the list of units the user may choose from.
     */
    override var allowedUnits: List<UnitEntity>? by mutableStateOf(null)

    override suspend fun handleScreenEvent(
        event: DocCreateArtViewModel.Event,
        notificationEvent: suspend (DocCreateArtScreenState.NotificationEvent) -> Unit
    ) {
        when (event) {
            is DocCreateArtViewModel.Event.Load.InProcess -> notificationEvent(DocCreateArtScreenState.NotificationEvent.LoadUnits.InProcess)

            is DocCreateArtViewModel.Event.Load.Loaded -> {
                artToBind = event.artToBind
                allowedUnits = event.units
                // Loading resets the selection to the first allowed unit, replacing initialUnit,
                // and an empty list leaves unit null.
                unit = event.units.firstOrNull()
                // Overwrites any barcode given to the constructor with the one from the event.
                barcode = event.barcode
                // The notification is sent only after every field is assigned, so a listener
                // reading this state sees the loaded values.
                notificationEvent(DocCreateArtScreenState.NotificationEvent.LoadUnits.Loaded)
            }

            is DocCreateArtViewModel.Event.Load.Fail -> notificationEvent(DocCreateArtScreenState.NotificationEvent.LoadUnits.Fail((event.failure)))

            else -> {}
        }
    }
}
