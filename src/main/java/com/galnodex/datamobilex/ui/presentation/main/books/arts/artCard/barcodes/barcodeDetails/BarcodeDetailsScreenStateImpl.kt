/*
 * Holds the Compose-observable state of a barcode edit screen and turns view-model events into
 * state changes and outgoing notifications. The constructor seeds every flag and value, and
 * handleEvent routes each Event subtype to a private handler that either reassigns state, calls
 * the suspend notificationEvent callback, or both. Multi-step operations (units, attribute
 * settings, date mask, generation, saving) arrive as separate Loading, Failed, Loaded or
 * Generated, Saved and Canceled events. Failures are either passed on raw or first mapped to
 * snackbar messages. The update* methods let the UI edit the barcode and generation parameters
 * directly, outside the event flow.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.barcodes.barcodeDetails

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.BarcodeUseSnType
import com.galnodex.datamobilex.common.enums.TypeOpenBarcodeForm
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.UnitEntity
import com.galnodex.datamobilex.domain.entities.settings.ArtAttrsSettingsEntity
import com.galnodex.datamobilex.domain.interactors.DisplayType
import com.galnodex.datamobilex.domain.interactors.FailureResult
import com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.barcodes.barcodeDetails.BarcodeDetailsViewModel.Event

/**
 * Each constructor argument seeds one state property of the same meaning;
 * initialIsAllowGenerateParams feeds isAllowGenerateBarcode. The Units.Loaded handling reads
 * operationType and editingBarcode, so both must already hold their final values when units
 * arrive.
 */
class BarcodeDetailsScreenStateImpl(
    private val resourcesProvider: ResourcesProvider,
    initialIsAllowEditGenerateParam1: Boolean,
    initialIsAllowEditGenerateParam2: Boolean,
    initialIsAllowEditGenerateParam3: Boolean,
    initialIsAllowGenerateParams: Boolean,
    initialIsAllowSaving: Boolean,
    initialIsAllowEditUseSnType: Boolean,
    initialIsAllowEditBarcode: Boolean,
    initialIsAllowEditUnit: Boolean,
    initialIsAllowEditCoef: Boolean,
    initialIsAllowEditTareWeight: Boolean,
    initialIsAllowPrint: Boolean,
    initialBarcode: Barcode,
    initialUnit: UnitEntity,
    initialUnitList: List<UnitEntity>,
    initialAttrsSettings: ArtAttrsSettingsEntity,
    initialGenerateParam1: String?,
    initialGenerateParam2: String?,
    initialGenerateParam3: String?,
    initialDateMask: String,
    initialIsBarcodeGenerateLoading: Boolean,
    initialOperationType: TypeOpenBarcodeForm,
) : BarcodeDetailsScreenState() {

    /**
     * The permission flags have private setters and are written only by the CheckPossibilities
     * branch of handleEvent, so they change only as a whole set coming from the view model.
     */
    override var isAllowEditGenerateParam1 by mutableStateOf(initialIsAllowEditGenerateParam1)
        private set

    override var isAllowEditGenerateParam2 by mutableStateOf(initialIsAllowEditGenerateParam2)
        private set

    override var isAllowEditGenerateParam3 by mutableStateOf(initialIsAllowEditGenerateParam3)
        private set

    override var isAllowGenerateBarcode by mutableStateOf(initialIsAllowGenerateParams)
        private set

    override var isAllowSaving by mutableStateOf(initialIsAllowSaving)
        private set

    override var isAllowEditUseSnType by mutableStateOf(initialIsAllowEditUseSnType)
        private set

    override var isAllowEditBarcode by mutableStateOf(initialIsAllowEditBarcode)
        private set

    override var isAllowEditUnit by mutableStateOf(initialIsAllowEditUnit)
        private set

    override var isAllowEditCoef by mutableStateOf(initialIsAllowEditCoef)
        private set

    override var isAllowEditTareWeight by mutableStateOf(initialIsAllowEditTareWeight)
        private set

    override var isAllowPrint by mutableStateOf(initialIsAllowPrint)
        private set

    /**
     * Edits never mutate the held Barcode in place. Each one copies it, changes the copy and
     * reassigns this property, so the change goes through the state setter and the UI observes it.
     */
    override var editingBarcode: Barcode by mutableStateOf(initialBarcode)
        private set

    /**
     * Set by a Units.Loaded event or by updateUnit; the last one to run wins.
     */
    override var editingUnit: UnitEntity by mutableStateOf(initialUnit)
        private set

    /**
     * Kept as one list instance for the whole life of the state. Loaded events refill it in place,
     * so observers keep the same reference. After any Units.Loaded it holds at least one entry.
     */
    override val unitList: SnapshotStateList<UnitEntity> = initialUnitList.toMutableStateList()

    override var attrsSettings by mutableStateOf(initialAttrsSettings)
        private set

    /**
     * The generation inputs are nullable and change only through updateGenerateParam1 to
     * updateGenerateParam3.
     */
    override var generateParam1 by mutableStateOf(initialGenerateParam1)
        private set

    override var generateParam2 by mutableStateOf(initialGenerateParam2)
        private set

    override var generateParam3 by mutableStateOf(initialGenerateParam3)
        private set

    override var dateMask by mutableStateOf(initialDateMask)
        private set

    /**
     * True from GenerateBarcode.Loading until a Failed, Canceled or Generated event for the same
     * operation clears it.
     */
    override var isBarcodeGenerateLoading by mutableStateOf(initialIsBarcodeGenerateLoading)
        private set

    /**
     * This class never reassigns it, so it keeps its constructor value and decides how
     * Units.Loaded chooses the selected unit.
     */
    override var operationType by mutableStateOf(initialOperationType)
        private set

    override suspend fun handleEvent(
        event: Event,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // The handlers are suspend because they call the suspend notificationEvent callback. Each
        // Event family goes to its own handler, while the two simple cases are handled inline.
        when (event) {
            is Event.Units -> handleUnitsEvent(event, notificationEvent)
            is Event.AttrsSettings -> handleAttrsSettingsEvent(event, notificationEvent)
            is Event.DateMask -> handleDateMaskEvent(event, notificationEvent)
            is Event.GenerateBarcode -> handleGenerateBarcodeEvent(event, notificationEvent)
            is Event.Save -> handleSaveEvent(event, notificationEvent)
            is Event.PrintBarcode -> handlePrintEvent(event, notificationEvent)
            is Event.BarcodeScan -> handleBarcodeScanEvent(event, notificationEvent)
            is Event.RfidScan -> handleRfidScanEvent(event, notificationEvent)
            Event.NavigateBack -> {
                notificationEvent(NotificationEvent.NavigateBack)
            }

            is Event.CheckPossibilities -> {
                // Overwrites all eleven permission flags in one pass, so one CheckPossibilities
                // event fully replaces the earlier set of permissions.
                isAllowEditGenerateParam1 = event.isAllowEditGenerateParam1
                isAllowEditGenerateParam2 = event.isAllowEditGenerateParam2
                isAllowEditGenerateParam3 = event.isAllowEditGenerateParam3
                isAllowGenerateBarcode = event.isAllowGenerateBarcode
                isAllowSaving = event.isAllowSaving
                isAllowEditUseSnType = event.isAllowEditUseSnType
                isAllowEditBarcode = event.isAllowEditBarcode
                isAllowEditUnit = event.isAllowEditUnit
                isAllowEditCoef = event.isAllowEditCoef
                isAllowEditTareWeight = event.isAllowEditTareWeight
                isAllowPrint = event.isAllowPrint
            }
        }
    }

    private suspend fun handleUnitsEvent(
        event: Event.Units,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // Loading needs no state change here. Only a failure is reported, and only Loaded touches
        // the list and the selected unit.
        when (event) {
            is Event.Units.Loading -> {}
            is Event.Units.Failed -> {
                notificationEvent(NotificationEvent.Failed(event.failure))
            }

            is Event.Units.Loaded -> {
                // Clearing first makes a reload replace the units instead of adding duplicates.
                unitList.clear()
                this.unitList.addAll(event.units)
                // The selection rule depends on the form mode. For example, with units [kg, box],
                // ADD_NEW_BC selects kg. With UPDATE_BC and a barcode named "box", it selects box.
                // A barcode named "pack", or an empty unit list, falls back to a unit built from
                // the one_unit string for both constructor arguments.
                editingUnit = when (operationType) {
                    TypeOpenBarcodeForm.ADD_NEW_BC -> unitList.firstOrNull()
                        ?: UnitEntity(
                            resourcesProvider.getString(R.string.one_unit),
                            resourcesProvider.getString(R.string.one_unit),
                        )

                    TypeOpenBarcodeForm.UPDATE_BC -> unitList.firstOrNull {
                        it.name == editingBarcode.name
                    } ?: UnitEntity(
                        resourcesProvider.getString(R.string.one_unit),
                        resourcesProvider.getString(R.string.one_unit),
                    )
                }
                // Only reached when the event carried no units. The fallback unit is then added so
                // the chosen unit also appears in the list.
                if (unitList.isEmpty()) {
                    unitList.add(editingUnit)
                }
            }
        }
    }

    private suspend fun handleAttrsSettingsEvent(
        event: Event.AttrsSettings,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when (event) {
            is Event.AttrsSettings.Loading -> {}
            is Event.AttrsSettings.Failed -> {
                notificationEvent(NotificationEvent.Failed(event.failure))
            }

            is Event.AttrsSettings.Loaded -> {
                // Replaces the whole settings object with the loaded one.
                attrsSettings = event.attrsSettings
            }
        }
    }

    private suspend fun handleDateMaskEvent(
        event: Event.DateMask,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        when (event) {
            is Event.DateMask.Loading -> {}
            is Event.DateMask.Failed -> {
                notificationEvent(NotificationEvent.Failed(event.failure))
            }

            is Event.DateMask.Loaded -> {
                // The loaded mask replaces the constructor value.
                dateMask = event.mask
            }
        }
    }

    private suspend fun handleGenerateBarcodeEvent(
        event: Event.GenerateBarcode,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // Each generation event sends a BarcodeGenerate notification and also keeps
        // isBarcodeGenerateLoading in step with it. Every end state sends LoadCompleted and clears
        // the flag.
        when (event) {
            is Event.GenerateBarcode.Loading -> {
                notificationEvent(NotificationEvent.BarcodeGenerate.Loading)
                isBarcodeGenerateLoading = true
            }

            is Event.GenerateBarcode.Failed -> {
                notificationEvent(NotificationEvent.BarcodeGenerate.LoadCompleted)
                isBarcodeGenerateLoading = false
                // The four GenerateBarcode subtypes named below become snackbar FailureResult
                // messages built from string resources. Any other failure is forwarded unchanged
                // as NotificationEvent.Failed.
                when (val failure = event.failure) {
                    is Failure.FeatureFailure.GenerateBarcode -> when (failure) {
                        is Failure.FeatureFailure.GenerateBarcode.RejectedByLicense -> {
                            // The description string is formatted with the license name carried by
                            // the failure, while the title is a fixed string.
                            val failureResult = FailureResult(
                                title = resourcesProvider.getString(
                                    R.string.title_error_license_is_rejected
                                ),
                                description = resourcesProvider.getString(
                                    R.string.error_license_rejected_required_online_with_data,
                                    failure.licenseName
                                ),
                                displayType = DisplayType.SNACKBAR,
                            )
                            notificationEvent(NotificationEvent.FailedResult(failureResult))
                        }

                        is Failure.FeatureFailure.GenerateBarcode.RequiredOnlineProfile -> {
                            val failureResult = FailureResult(
                                title = resourcesProvider.getString(
                                    R.string.error_remote_ws_state_is_disabled
                                ),
                                description = resourcesProvider.getString(
                                    R.string.error_remote_need_active_network_connection
                                ),
                                displayType = DisplayType.SNACKBAR,
                            )
                            notificationEvent(NotificationEvent.FailedResult(failureResult))
                        }

                        is Failure.FeatureFailure.GenerateBarcode.UnitNotSelected -> {
                            // UnitNotSelected and IncorrectCoef carry only a title. The
                            // description is left null.
                            val failureResult = FailureResult(
                                title = resourcesProvider.getString(R.string.error_barcode_unit_not_selected),
                                description = null,
                                displayType = DisplayType.SNACKBAR,
                            )
                            notificationEvent(NotificationEvent.FailedResult(failureResult))
                        }

                        is Failure.FeatureFailure.GenerateBarcode.IncorrectCoef -> {
                            val failureResult = FailureResult(
                                title = resourcesProvider.getString(R.string.error_barcode_incorrect_quant),
                                description = null,
                                displayType = DisplayType.SNACKBAR,
                            )
                            notificationEvent(NotificationEvent.FailedResult(failureResult))
                        }
                    }

                    else -> {
                        notificationEvent(NotificationEvent.Failed(failure))
                    }
                }
            }

            is Event.GenerateBarcode.Canceled -> {
                notificationEvent(NotificationEvent.BarcodeGenerate.LoadCompleted)
                isBarcodeGenerateLoading = false
            }

            is Event.GenerateBarcode.Generated -> {
                notificationEvent(NotificationEvent.BarcodeGenerate.LoadCompleted)
                isBarcodeGenerateLoading = false
                // The generated barcode replaces the whole edited object, so local edits made
                // before generation, such as a changed coefficient, are dropped.
                editingBarcode = event.barcode
            }
        }
    }

    private suspend fun handleSaveEvent(
        event: Event.Save,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // Saving has no local loading flag. Its progress exists only as BarcodeSave notifications,
        // and every end state sends LoadCompleted.
        when (event) {
            is Event.Save.Loading -> {
                notificationEvent(NotificationEvent.BarcodeSave.Loading)
            }

            is Event.Save.Failed -> {
                notificationEvent(NotificationEvent.BarcodeSave.LoadCompleted)
                // As with generation, the known SaveBarcode subtypes become snackbar messages.
                // Unlisted SaveBarcode subtypes and other failures are forwarded as raw Failed
                // notifications.
                when (val failure = event.failure) {
                    is Failure.FeatureFailure.SaveBarcode -> when (failure) {
                        is Failure.FeatureFailure.SaveBarcode.EmptyBarcode -> {
                            val failureResult = FailureResult(
                                title = resourcesProvider.getString(R.string.error_barcode_data_cant_be_empty),
                                description = null,
                                displayType = DisplayType.SNACKBAR,
                            )
                            notificationEvent(NotificationEvent.FailedResult(failureResult))
                        }

                        is Failure.FeatureFailure.SaveBarcode.IncorrectCoef -> {
                            val failureResult = FailureResult(
                                title = resourcesProvider.getString(R.string.error_barcode_incorrect_quant),
                                description = null,
                                displayType = DisplayType.SNACKBAR,
                            )
                            notificationEvent(NotificationEvent.FailedResult(failureResult))
                        }

                        is Failure.FeatureFailure.SaveBarcode.IncorrectTareWeight -> {
                            val failureResult = FailureResult(
                                title = resourcesProvider.getString(R.string.error_barcode_incorrect_tare_weight),
                                description = null,
                                displayType = DisplayType.SNACKBAR,
                            )
                            notificationEvent(NotificationEvent.FailedResult(failureResult))
                        }

                        is Failure.FeatureFailure.SaveBarcode.ServerReject -> {
                            val failureResult = FailureResult(
                                title = resourcesProvider.getString(R.string.error_remote_request_was_rejected),
                                description = null,
                                displayType = DisplayType.SNACKBAR,
                            )
                            notificationEvent(NotificationEvent.FailedResult(failureResult))
                        }

                        is Failure.FeatureFailure.SaveBarcode.AnotherArtHasSameBarcode -> {
                            // A duplicate barcode on another art sends no error. Instead it asks
                            // the UI to confirm adding the existing barcode.
                            notificationEvent(NotificationEvent.ConfirmAddExistingBarcode)
                        }

                        else -> {
                            // Catches SaveBarcode subtypes that have no message mapping above.
                            notificationEvent(NotificationEvent.Failed(failure))
                        }
                    }

                    else -> {
                        notificationEvent(NotificationEvent.Failed(failure))
                    }
                }
            }

            is Event.Save.Saved -> {
                // A successful save only ends the progress notification. This class changes no
                // state for it.
                notificationEvent(NotificationEvent.BarcodeSave.LoadCompleted)
            }

            is Event.Save.Canceled -> {
                // Cancelling ends progress the same way as success, with no message.
                notificationEvent(NotificationEvent.BarcodeSave.LoadCompleted)
            }
        }
    }

    private suspend fun handlePrintEvent(
        event: Event.PrintBarcode,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // Printing keeps no state here. PerformPrint passes its barcode on for the UI to print,
        // and Failed is forwarded unchanged.
        when (event) {
            is Event.PrintBarcode.PerformPrint -> {
                notificationEvent(NotificationEvent.PrintBarcode(event.barcode))
            }

            is Event.PrintBarcode.Failed -> {
                notificationEvent(NotificationEvent.Failed(event.failure))
            }
        }
    }

    private suspend fun handleBarcodeScanEvent(
        event: Event.BarcodeScan,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // NoRights and Failed are reported the same way. Only BarcodeData changes state, replacing
        // the code string through updateBarcode.
        when (event) {
            is Event.BarcodeScan.NoRights -> {
                notificationEvent(NotificationEvent.Failed(event.failure))
            }

            is Event.BarcodeScan.BarcodeData -> {
                updateBarcode(event.barcode)
            }

            is Event.BarcodeScan.Failed -> {
                notificationEvent(NotificationEvent.Failed(event.failure))
            }
        }
    }

    private suspend fun handleRfidScanEvent(
        event: Event.RfidScan,
        notificationEvent: suspend (NotificationEvent) -> Unit,
    ) {
        // A single RFID result replaces the barcode string directly. ChooseTag passes the tags on
        // so the user can pick one, and no state changes until a later event.
        when (event) {
            is Event.RfidScan.BarcodeData -> {
                updateBarcode(event.barcode)
            }

            is Event.RfidScan.ChooseTag -> {
                notificationEvent(NotificationEvent.ChooseRfidTag(event.tags))
            }
        }
    }

    /**
     * Copies the current barcode and sets only its code on the copy, so the other fields carry
     * over. For example, with coef 2.0 and tareWeight 0.5, scanning a new value keeps those two
     * values and changes only the code.
     */
    override fun updateBarcode(newBarcode: String) {
        editingBarcode = editingBarcode.copy()
            .apply {
                barcode = newBarcode
            }
    }

    /**
     * Takes any unit, including one not present in unitList. No check is made here.
     */
    override fun updateUnit(newUnit: UnitEntity) {
        editingUnit = newUnit
    }

    /**
     * Stores the coefficient as given, with no range check in this class. An out-of-range value is
     * only reported if a later save or generation fails with IncorrectCoef.
     */
    override fun updateCoef(newCoef: Float) {
        editingBarcode = editingBarcode.copy()
            .apply {
                coef = newCoef
            }
    }

    /**
     * Stores the tare weight as given, using the same copy-and-reassign pattern as updateBarcode.
     */
    override fun updateTareWeight(newTareWeight: Float) {
        editingBarcode = editingBarcode.copy()
            .apply {
                tareWeight = newTareWeight
            }
    }

    /**
     * Changes only the use-SN mode of the edited barcode, and it does not check
     * isAllowEditUseSnType.
     */
    override fun updateUseSnType(newUseSnType: BarcodeUseSnType) {
        editingBarcode = editingBarcode.copy()
            .apply {
                useSn = newUseSnType
            }
    }

    /**
     * The update methods write the parameter directly and, like the other update methods, do not
     * check the matching permission flag.
     */
    override fun updateGenerateParam1(newGenerateParam1: String?) {
        generateParam1 = newGenerateParam1
    }

    override fun updateGenerateParam2(newGenerateParam2: String?) {
        generateParam2 = newGenerateParam2
    }

    override fun updateGenerateParam3(newGenerateParam3: String?) {
        generateParam3 = newGenerateParam3
    }
}
