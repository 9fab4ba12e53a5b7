/*
 * Declares the contract for a screen model that shows, edits, generates, saves and prints one
 * barcode: abstract operations the screen calls, plus the sealed Event set that reports results
 * back. Most operations pair with an event family shaped as Loading, then a result or Failed
 * carrying a Failure. Generation and saving each add a cancel method that pairs with a Canceled
 * case. The base class is typed to this Event hierarchy.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.barcodes.barcodeDetails

import com.galnodex.datamobilex.common.enums.TypeOpenBarcodeForm
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.UnitEntity
import com.galnodex.datamobilex.domain.entities.settings.ArtAttrsSettingsEntity
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent

abstract class BarcodeDetailsViewModel: BaseViewModel<BarcodeDetailsViewModel.Event>() {

    abstract fun initialize(initialBarcode: Barcode, isFromPrinting: Boolean, operation: TypeOpenBarcodeForm)

    abstract fun onBarcodeScanned(barcodeArgs: BarcodeArgs)

    abstract fun onRfidScanned(rfidArgs: RFIDArgs)

    /**
     * Its outcome comes as GenerateBarcode events, and cancelGenerateBarcode pairs with their
     * Canceled case; param1, param2, param3 and coef are passed as they stand.
     */
    abstract fun generateBarcode(
        unitEntity: UnitEntity,
        param1: String?,
        param2: String?,
        param3: String?,
        barcode: Barcode,
        coef: String
    )
    abstract fun cancelGenerateBarcode()

    /**
     * isIgnoreUniqueBarcode defaults to false, so only a caller that passes true explicitly asks
     * to ignore uniqueness; results come as Save events.
     */
    abstract fun save(barcodeToSave: Barcode, unitEntity: UnitEntity, isIgnoreUniqueBarcode: Boolean = false)
    abstract fun cancelSaving()

    /**
     * PrintBarcode has no Loading case: the result is either PerformPrint with the barcode to
     * print, or Failed.
     */
    abstract fun printBarcode(barcode: Barcode, unitEntity: UnitEntity)

    sealed class Event : VMEvent {

        // One flag per editable field or action, so the screen can set every enabled state from a
        // single event.
        data class CheckPossibilities(
            val isAllowEditGenerateParam1: Boolean,
            val isAllowEditGenerateParam2: Boolean,
            val isAllowEditGenerateParam3: Boolean,
            val isAllowGenerateBarcode: Boolean,
            val isAllowSaving: Boolean,
            val isAllowEditUseSnType: Boolean,
            val isAllowEditBarcode: Boolean,
            val isAllowEditUnit: Boolean,
            val isAllowEditCoef: Boolean,
            val isAllowEditTareWeight: Boolean,
            val isAllowPrint: Boolean
        ) : Event()

        // Units, AttrsSettings and DateMask follow the same three-step shape, and no method here
        // is named for them.
        sealed class Units : Event() {
            object Loading : Units()
            data class Loaded(val units: List<UnitEntity>) : Units()
            data class Failed(val failure: Failure) : Units()
        }

        sealed class AttrsSettings : Event() {
            object Loading : AttrsSettings()
            data class Loaded(val attrsSettings: ArtAttrsSettingsEntity) : AttrsSettings()
            data class Failed(val failure: Failure) : AttrsSettings()
        }

        sealed class DateMask : Event() {
            object Loading : DateMask()
            data class Loaded(val mask: String) : DateMask()
            data class Failed(val failure: Failure) : DateMask()
        }

        sealed class GenerateBarcode : Event() {
            object Loading : GenerateBarcode()
            data class Generated(val barcode: Barcode) : GenerateBarcode()
            data class Failed(val failure: Failure) : GenerateBarcode()
            object Canceled : GenerateBarcode()
        }

        sealed class Save : Event() {
            object Loading : Save()
            data class Saved(val barcode: Barcode) : Save()
            data class Failed(val failure: Failure) : Save()
            object Canceled : Save()
        }

        sealed class PrintBarcode : Event() {
            data class PerformPrint(val barcode: Barcode) : PrintBarcode()
            data class Failed(val failure: Failure) : PrintBarcode()
        }

        // NoRights and Failed both carry a Failure but are separate cases, so the screen can treat
        // missing rights apart from other errors.
        sealed class BarcodeScan : Event() {
            data class BarcodeData(val barcode: String) : BarcodeScan()
            data class NoRights(val failure: Failure) : BarcodeScan()
            data class Failed(val failure: Failure) : BarcodeScan()
        }

        // ChooseTag carries tags for the user to pick from, while BarcodeData carries one value;
        // this family has no failure case.
        sealed class RfidScan : Event() {
            data class BarcodeData(val barcode: String) : RfidScan()
            data class ChooseTag(val tags: List<String>) : RfidScan()
        }

        object NavigateBack: Event()
    }
}
