/*
 * Declares the abstract, Compose-stable contract for the barcode details form state. It holds
 * flags for editing each field and for generating, printing and saving, along with the barcode and
 * unit being edited, the unit choices and the settings. It also has one update method per editable
 * field. View model events go through the suspend handleEvent, which reports outcomes by invoking
 * the supplied suspend callback with NotificationEvent values rather than returning them.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.barcodes.barcodeDetails

import androidx.compose.runtime.Stable

import com.galnodex.datamobilex.common.enums.BarcodeUseSnType
import com.galnodex.datamobilex.common.enums.TypeOpenBarcodeForm
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.UnitEntity
import com.galnodex.datamobilex.domain.entities.settings.ArtAttrsSettingsEntity
import com.galnodex.datamobilex.domain.interactors.FailureResult
import com.galnodex.datamobilex.ui.base.view.BaseScreenState

/**
 * Stable promises Compose that changes to public properties are reported to composition, so
 * implementations must back their changing values with observable state.
 */
@Stable
abstract class BarcodeDetailsScreenState : BaseScreenState() {
    /**
     * Allow edit barcode.
     */
    abstract val isAllowEditBarcode: Boolean

    /**
     * Allow edit barcode coefficient.
     */
    abstract val isAllowEditCoef: Boolean

    /**
     * Allow edit barcode generation parameter 1.
     */
    abstract val isAllowEditGenerateParam1: Boolean

    /**
     * Allow edit barcode generation parameter 2.
     */
    abstract val isAllowEditGenerateParam2: Boolean

    /**
     * Allow edit barcode generation parameter 3.
     */
    abstract val isAllowEditGenerateParam3: Boolean

    /**
     * Allow edit barcode tare weight.
     */
    abstract val isAllowEditTareWeight: Boolean

    /**
     * Allow edit barcode unit.
     */
    abstract val isAllowEditUnit: Boolean

    /**
     * Allow edit barcode use SN type.
     */
    abstract val isAllowEditUseSnType: Boolean
    abstract val isAllowGenerateBarcode: Boolean
    abstract val isAllowPrint: Boolean
    abstract val isAllowSaving: Boolean
    /**
     * Which way the form was opened; no update method in this contract sets it.
     */
    abstract val operationType: TypeOpenBarcodeForm
    abstract fun updateBarcode(newBarcode: String)
    abstract fun updateCoef(newCoef: Float)
    abstract fun updateGenerateParam1(newGenerateParam1: String?)
    abstract fun updateGenerateParam2(newGenerateParam2: String?)
    abstract fun updateGenerateParam3(newGenerateParam3: String?)
    abstract fun updateTareWeight(newTareWeight: Float)
    abstract fun updateUnit(newUnit: UnitEntity)
    abstract fun updateUseSnType(newUseSnType: BarcodeUseSnType)
    abstract val editingBarcode: Barcode
    abstract val editingUnit: UnitEntity
    abstract val unitList: List<UnitEntity>
    abstract val attrsSettings: ArtAttrsSettingsEntity
    abstract val generateParam1: String?
    abstract val generateParam2: String?
    abstract val generateParam3: String?
    abstract val dateMask: String?
    abstract val isBarcodeGenerateLoading: Boolean
    /**
     * Both this function and its callback suspend, so outcomes such as navigation or failures can
     * be sent from inside coroutine work.
     */
    abstract suspend fun handleEvent(
        event: BarcodeDetailsViewModel.Event, notificationEvent: suspend (NotificationEvent) -> Unit
    )

    /**
     * Sealed, so a when over these values can be exhaustive without an else branch; Failed carries
     * a Failure and FailedResult a FailureResult as separate cases.
     */
    sealed class NotificationEvent {
        object NavigateBack : NotificationEvent()
        data class Failed(val failure: Failure) : NotificationEvent()
        data class FailedResult(val failureResult: FailureResult) : NotificationEvent()
        data class PrintBarcode(val barcode: Barcode) : NotificationEvent()
        data class ChooseRfidTag(val tags: List<String>) : NotificationEvent()
        object ConfirmAddExistingBarcode : NotificationEvent()

        // Grouping Loading and LoadCompleted under one sealed parent lets a receiver match every
        // generate signal with a single is check.
        sealed class BarcodeGenerate : NotificationEvent() {
            object Loading : BarcodeGenerate()
            object LoadCompleted : BarcodeGenerate()
        }

        sealed class BarcodeSave : NotificationEvent() {
            object Loading : BarcodeSave()
            object LoadCompleted : BarcodeSave()
        }
    }
}
