/*
 * Defines the abstract state contract for the label-printing screen: current settings, the scanned
 * article and serial number, the chosen printer and template, print quantity, mode and variant.
 * Callers change it through the update functions and through handleEvent, which processes a
 * PrintingViewModel.Event and reports one-off outcomes to the caller as NotificationEvent values
 * instead of storing them as state.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import androidx.compose.runtime.Stable
import com.galnodex.datamobilex.common.enums.ScreenViewType
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.BarcodeTemplate
import com.galnodex.datamobilex.common.obj.BluetoothDevice
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.PrintTemplateItem
import com.galnodex.datamobilex.domain.entities.settings.GeneralSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.PrintLabelSettingsEntity
import com.galnodex.datamobilex.mvvm.data.settings.Attrs
import com.galnodex.datamobilex.ui.base.view.BaseScreenState

@Stable
abstract class PrintingScreenState : BaseScreenState() {

    /**
     * Sealed with private constructors so each group of events is closed; Init, LoadPrintTemplates
     * and BarcodeScan group the phases of one operation.
     */
    sealed class NotificationEvent private constructor() {

        sealed class Init private constructor() : NotificationEvent() {
            object InProcess : Init()
            object Finished : Init()
        }

        data class FloatScanButtonVisible(val isScanButtonVisible: Boolean) : NotificationEvent()

        sealed class LoadPrintTemplates private constructor() : NotificationEvent() {
            object InProcess : LoadPrintTemplates()
            data class Fail(val failure: Failure) : LoadPrintTemplates()
            object EmptyList : LoadPrintTemplates()
        }

        sealed class LoadBluetoothDevices : NotificationEvent() {
            object InProcess : LoadBluetoothDevices()
            object NoPaired : LoadBluetoothDevices()
        }

        sealed class BarcodeScan private constructor() : NotificationEvent() {
            data object Loading : BarcodeScan()
            data object Finished : BarcodeScan()
            data object ArtNotFound : BarcodeScan()
            data class Fail(val failure: Failure) : BarcodeScan()
            /**
             * The barcode price is kept as a String, exactly as read from the barcode, for both
             * the incorrect and correct outcomes.
             */
            data class IncorrectPrice(val barcodePrice: String) : BarcodeScan()
            data class CorrectPrice(val barcodePrice: String) : BarcodeScan()
            /**
             * Carries everything needed to check and print one scanned article; bcTemplate may be
             * null.
             */
            data class CheckAndPrint(
                val art: Art,
                val barcodeArgs: BarcodeArgs,
                val bcTemplate: BarcodeTemplate?
            ) : BarcodeScan()
        }
    }

    /**
     * Each content state has a fixed integer id, 0 for WAIT_SCAN and 1 for USUAL.
     */
    enum class ContentState(val id: Int) { WAIT_SCAN(0), USUAL(1) }

    abstract val currency: String
    abstract val attributeNames: Attrs
    abstract val printLabelSettings: PrintLabelSettingsEntity
    abstract val generalSettings: GeneralSettingsEntity
    abstract val screenViewType: ScreenViewType

    abstract val state: ContentState
    abstract val art: Art?
    abstract val sn: String
    abstract val canScan: Boolean
    abstract val isPrintOnScan: Boolean
    abstract val isSnInput: Boolean
    abstract val isUseSn: Boolean
    abstract val isVisibleToolBarOptions: Boolean
    abstract val selectedPrinter: BluetoothDevice?
    abstract val selectedPrintTemplate: PrintTemplateItem?

    abstract val quantity: Int
    /**
     * Held as text and updated through updateQtyToPrint(String), separately from the integer
     * quantity changed by updateQty.
     */
    abstract val quantityToPrint: String
    abstract val selectedPrintMode: PrintMode
    abstract val selectedPrintVariant: PrintVariant
    abstract val images: List<String>

    abstract fun updateQty(qty: Int)
    abstract fun updateQtyToPrint(qty: String)
    abstract fun applyCanScan(canScan: Boolean)
    abstract fun updatePrintOnScan(enabled: Boolean)
    abstract fun updateIsSnInput(isSnInput: Boolean)
    abstract fun updateSn(sn: String)

    /**
     * Suspends, and the notification callback is itself suspending, so handling an event can wait
     * while the caller consumes each emitted notification.
     */
    abstract suspend fun handleEvent(
        event: PrintingViewModel.Event,
        notificationEventHandler: suspend (event: NotificationEvent) -> Unit,
    )
}
