/*
 * Declares the contract for a printing screen's view model as abstract operations (loading
 * printers and templates, scanning barcodes, selecting items, printing, saving the mode) plus a
 * sealed Event hierarchy that BaseViewModel is typed with. Outcomes travel from the subclass back
 * to observers as Event values. Each operation family has its own nested sealed branch, so an
 * observer can match results per operation.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.BarcodeTemplate
import com.galnodex.datamobilex.common.obj.BluetoothDevice
import com.galnodex.datamobilex.common.obj.Image
import com.galnodex.datamobilex.common.obj.PrinterData
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.PrintTemplateItem
import com.galnodex.datamobilex.domain.entities.settings.GeneralSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.PrintLabelSettingsEntity
import com.galnodex.datamobilex.mvvm.data.settings.Attrs
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent

abstract class PrintingViewModel : BaseViewModel<PrintingViewModel.Event>() {
    /**
     * Because every level is sealed, a when over Event or any branch can be exhaustive, and adding
     * a subclass breaks every exhaustive when until that case is handled.
     */
    sealed class Event : VMEvent {
        /**
         * CorrectPrice and IncorrectPrice carry the same Float field and differ only by type, so
         * the verdict is encoded in which class is emitted.
         */
        sealed class CheckPrice: Event() {
            data class CorrectPrice(val barcodePrice: Float): CheckPrice()
            data class IncorrectPrice(val barcodePrice: Float): CheckPrice()
            data class Fail(val failure: Failure): CheckPrice()
        }
        sealed class Init: Event() {
            data object InProcess: Init()
            data object Finished: Init()
        }
        /**
         * Several branches define a nested Fail, so code outside a branch must qualify it, such as
         * Printing.Fail versus CheckPrice.Fail.
         */
        sealed class Printing: Event() {
            data object Print: Printing()
            data object WrongPrintingType: Printing()
            data class Fail(val failure: Failure): Printing()
            data class PrintWithData(val data: PrinterData): Printing()
        }
        sealed class PrintTemplate: Event() {

            /**
             * EmptyList is a separate outcome from Finished, so Finished may carry an empty list
             * only if an implementation chooses to emit it that way.
             */
            sealed class LoadList: PrintTemplate() {

                data object InProcess: LoadList()
                data class Finished(val templates: List<PrintTemplateItem>): LoadList()
                data class Fail(val failure: Failure): LoadList()
                data object EmptyList: LoadList()
            }
            data class SelectCurrent(val templateName: PrintTemplateItem): PrintTemplate()
        }
        /**
         * The printer and the template are nullable here, while Update below requires a non-null
         * template.
         */
        data class InfoLoaded(
            val isPrintOnScan: Boolean,
            val isVisibleToolBarOptions: Boolean,
            val printSettingsMode: PrintMode,
            val printVariant: PrintVariant?,
            val printLabelSettings: PrintLabelSettingsEntity,
            val generalSettings: GeneralSettingsEntity,
            val printer: BluetoothDevice?,
            val printTemplateName: PrintTemplateItem?
        ): Event()

        data class Update(
            val isPrintOnScan: Boolean,
            val printSettingsMode: PrintMode,
            val printVariant: PrintVariant?,
            val printLabelSettings: PrintLabelSettingsEntity,
            val printTemplateName: PrintTemplateItem
        ) : Event()
        /**
         * Only LoadBluetoothDevices has no Fail case, so its outcomes are limited to progress, a
         * device list or no paired devices.
         */
        sealed class Printer: Event() {
            sealed class LoadBluetoothDevices: Printer() {
                data object InProcess: LoadBluetoothDevices()
                data class Finished(val devices: List<BluetoothDevice>): LoadBluetoothDevices()
                data object NoPairedDevices: LoadBluetoothDevices()
            }
            data class SelectCurrent(val device: BluetoothDevice): Printer()
        }
        sealed class BarcodeScan: Event() {
            data object Loading: BarcodeScan()
            data object Canceled: BarcodeScan()
            /**
             * Every field except art, attributesNames and isNeedCheckAndPrint is nullable.
             */
            data class ArtFound(
                val art: Art,
                val images: List<String>?,
                val attributesNames: Attrs,
                val qtyToPrint: Float?,
                val printTemplateName: PrintTemplateItem?,
                val isNeedCheckAndPrint: Boolean,
                val bcTemplate: BarcodeTemplate?,
                val barcodeArgs: BarcodeArgs?
            ) : BarcodeScan()
            /**
             * Carries the scanned barcode together with all matching arts.
             */
            data class ManyArtsFound(val arts: List<Art>, val barcode: String) : BarcodeScan()
            data object ArtNotFound : BarcodeScan()
            data class Fail(val failure: Failure) : BarcodeScan()
            data class QtyFromTemplate(val qty: String) : BarcodeScan()
            /**
             * Has the same payload as Fail, and the separate type lets observers react to the two
             * failure kinds differently.
             */
            data class HandledFail(
                val failure: Failure,
            ) : BarcodeScan()
        }
    }
    abstract fun loadPrinters()
    abstract fun getImages(): List<Image>
    /**
     * Kotlin forbids overrides from redeclaring defaults, so every implementation inherits the
     * null default for params.
     */
    abstract fun initialize(params: PrintingParams? = null)
    abstract fun getPrintingModeItems(): List<PrintMode>
    abstract fun getPrintVariant(mode: PrintMode): PrintVariant?
    abstract fun loadPrintTemplates()
    /**
     * qty has no default but follows defaulted parameters, so a caller that omits any earlier
     * optional argument must pass qty by name.
     */
    abstract fun print(
        art: Art?,
        sn: String?,
        printQty: String? = null,
        replacedBarcode: String? = null,
        barcodePrice: String? = null,
        qty: Int,
        isNeedCheckPrintVariant: Boolean = false
    )

    //region --- Scan on screen --------------------------------------------------------------
    abstract fun onBarcodeScanned(barcodeArgs: BarcodeArgs)
    abstract fun cancelBarcodeScanProcessing()
    abstract fun findArtByBarcode(barcode: String)
    abstract fun selectPrinter(printer: BluetoothDevice)
    abstract fun selectPrintTemplate(printTemplate: PrintTemplateItem)

    /**
     * Сохранить режим печати при сканировании на экране
     */
    abstract fun savePrintOnScan(enabled: Boolean)

    /**
     * Обработчик выбора товара
     */
    abstract fun handleSelectedArt(art: Art)
    //endregion --- Scan on screen --------------------------------------------------------------

    abstract suspend fun tryCheckPrintPrice(art: Art, barcodeArgs: BarcodeArgs, bcTemplate: BarcodeTemplate?)

    /**
     * Marked suspend like tryCheckPrintPrice, so it can only be called from a coroutine or another
     * suspend function.
     */
    abstract suspend fun savePrintingMode(isPrintOnScan: Boolean, mode: PrintMode, variant: PrintVariant?)
}
