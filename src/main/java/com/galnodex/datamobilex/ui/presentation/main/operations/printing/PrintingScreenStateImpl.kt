/*
 * Holds the printing screen's observable UI state as Compose snapshot state, and only this class
 * can write any of its properties. Values come from the constructor, a few setters, and mostly
 * from handleEvent, which turns each view-model event into field changes. It also forwards
 * user-facing notifications through the suspend callback that the caller supplies. Barcode-scan
 * events drive the selected article, its images, serial-number use and print count. Printer and
 * template events change the current selections, and init and loading events only produce
 * notifications. Composables that read these fields recompose after a write.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.galnodex.datamobilex.common.enums.ScreenViewType
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.BluetoothDevice
import com.galnodex.datamobilex.domain.entities.PrintTemplateItem
import com.galnodex.datamobilex.domain.entities.settings.GeneralSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.PrintLabelSettingsEntity
import com.galnodex.datamobilex.mvvm.data.settings.Attrs

/**
 * Each constructor parameter only seeds the matching property. quantityToPrint, isPrintOnScan and
 * isVisibleToolBarOptions are not parameters and start at "1", false and true.
 */
internal class PrintingScreenStateImpl(
    initCurrency: String,
    initAttrs: Attrs,
    initState: PrintingScreenState.ContentState,
    initArt: Art?,
    initSn: String,
    initIsUseSn: Boolean,
    initCanScan: Boolean,
    initScreenViewType: ScreenViewType,
    initQuantity: Int,
    initPrintMode: PrintMode,
    initPrintVariant: PrintVariant,
    initImagesList: List<String>,
    initPrintLabelSettings: PrintLabelSettingsEntity,
    initGeneralSettings: GeneralSettingsEntity,
    initIsSnInput: Boolean,
    initialPrinter: BluetoothDevice?,
    initialPrintTemplate: PrintTemplateItem?,
) : PrintingScreenState() {

    // Состояние содержимого экрана
    override var state by mutableStateOf(initState)
        private set

    // Соответствие код-наименование доп. поля
    override var attributeNames by mutableStateOf(initAttrs)
        private set

    // Валюта
    override var currency by mutableStateOf(initCurrency)
        private set

    // Все данные выбранного артикула
    override var art by mutableStateOf(initArt)
        private set

    // Текущий серийный номер
    override var sn by mutableStateOf(initSn)
        private set

    // Используется ли серийный номер
    override var isUseSn by mutableStateOf(initIsUseSn)
        private set

    // Устройство может сканировать
    override var canScan by mutableStateOf(initCanScan)
        private set

    // Количество
    override var quantity by mutableStateOf(initQuantity)
        /**
         * Only the constructor and updateQty set this, and it is separate from the print count
         * below.
         */
        private set

    // Количество для печати
    override var quantityToPrint by mutableStateOf("1")
        /**
         * Kept as text rather than Int, and nothing here parses it. It falls back to "1" whenever
         * a scan gives no explicit count or finds no article.
         */
        private set

    // Печать при сканировании
    override var isPrintOnScan by mutableStateOf(false)
        private set

    // Видимость панели настроек
    override var isVisibleToolBarOptions by mutableStateOf(true)
        /**
         * After construction, only the InfoLoaded event changes this.
         */
        private set

    // Выбранный режим печати
    override var selectedPrintMode by mutableStateOf(initPrintMode)
        private set

    // Вариант печати
    override var selectedPrintVariant by mutableStateOf(initPrintVariant)
        private set

    // Настройки печати
    override var printLabelSettings by mutableStateOf(initPrintLabelSettings)
        private set

    // Настройки
    override var generalSettings by mutableStateOf(initGeneralSettings)
        private set

    // Ввод серийного номера
    override var isSnInput by mutableStateOf(initIsSnInput)
        private set

    // Тип отображения
    override var screenViewType by mutableStateOf(initScreenViewType)
        private set

    //Список ссылок на изображение
    override var images by mutableStateOf(initImagesList)
        private set

    // Выбранный принтер
    override var selectedPrinter by mutableStateOf(initialPrinter)
        private set

    // Выбранный шаблон печати
    override var selectedPrintTemplate by mutableStateOf(initialPrintTemplate)
        private set

    // Обновление значения серийного номера
    override fun updateSn(sn: String) {
        this.sn = sn
    }

    /**
     * The text is stored unchecked, and a later ArtFound, ArtNotFound or QtyFromTemplate event
     * overwrites it.
     */
    override fun updateQtyToPrint(qty: String) {
        this.quantityToPrint = qty
    }

    override fun updateQty(qty: Int) {
        this.quantity = qty
    }

    override fun updatePrintOnScan(enabled: Boolean) {
        this.isPrintOnScan = enabled
    }

    // Обновление признака ввода серийного номера
    override fun updateIsSnInput(isSnInput: Boolean) {
        this.isSnInput = isSnInput
    }

    override fun applyCanScan(canScan: Boolean) {
        this.canScan = canScan
    }

    /**
     * Dispatches on the event type, and unmatched kinds fall to else without changing anything.
     * Each notification call is awaited at the point where it appears, so its order relative to
     * the field writes is fixed by the order of the statements in each branch.
     */
    override suspend fun handleEvent(
        event: PrintingViewModel.Event,
        notificationEventHandler: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is PrintingViewModel.Event.Update -> {
                isPrintOnScan = event.isPrintOnScan
                selectedPrintMode = event.printSettingsMode
                // A null variant falls back to PrintVariant.DEFAULT, and InfoLoaded does the same.
                selectedPrintVariant = event.printVariant ?: PrintVariant.DEFAULT
                selectedPrintTemplate = event.printTemplateName
            }

            is PrintingViewModel.Event.InfoLoaded -> {
                isPrintOnScan = event.isPrintOnScan
                // The toolbar options are always hidden on the SUBFORM view type, whatever the
                // event says. For example, an event value of true on SUBFORM still gives false.
                isVisibleToolBarOptions = event.isVisibleToolBarOptions
                        && screenViewType != ScreenViewType.SUBFORM
                selectedPrintMode = event.printSettingsMode
                selectedPrintVariant = event.printVariant ?: PrintVariant.DEFAULT
                printLabelSettings = event.printLabelSettings
                generalSettings = event.generalSettings
                selectedPrinter = event.printer
                selectedPrintTemplate = event.printTemplateName

                // This is sent after all fields are assigned and carries the already combined
                // visibility, so the floating scan button follows the same SUBFORM rule.
                notificationEventHandler(
                    NotificationEvent.FloatScanButtonVisible(isVisibleToolBarOptions)
                )
            }

            is PrintingViewModel.Event.Init -> {
                handleInitEvent(event, notificationEventHandler)
            }

            is PrintingViewModel.Event.BarcodeScan -> {
                when (event) {
                    is PrintingViewModel.Event.BarcodeScan.ArtFound -> {
                        // The scan-finished notification goes out before any article field
                        // changes.
                        notificationEventHandler(NotificationEvent.BarcodeScan.Finished)
                        art = event.art
                        images = event.images.orEmpty()
                        // Serial-number use is read from the newly assigned article, and a null
                        // article gives false.
                        isUseSn = art?.isUseSn ?: false
                        state = ContentState.USUAL
                        // A count of 3 from the event becomes "3", while a null count resets the
                        // text to "1".
                        quantityToPrint = event.qtyToPrint?.toString() ?: "1"
                        attributeNames = event.attributesNames
                        selectedPrintTemplate = event.printTemplateName

                        // Check-and-print is requested only when the flag is set and barcodeArgs
                        // is non-null. With null args, nothing is sent even though the flag is
                        // set.
                        if (event.isNeedCheckAndPrint) {
                            event.barcodeArgs?.also {
                                notificationEventHandler(
                                    NotificationEvent.BarcodeScan.CheckAndPrint(
                                        art = event.art,
                                        barcodeArgs = it,
                                        bcTemplate = event.bcTemplate,
                                    )
                                )
                            }
                        }
                    }
                    is PrintingViewModel.Event.BarcodeScan.QtyFromTemplate -> {
                        // Only the print-count text is replaced, and the loaded article stays as
                        // it is.
                        quantityToPrint = event.qty
                    }

                    is PrintingViewModel.Event.BarcodeScan.ArtNotFound -> {
                        // Clears the article and returns to waiting for a scan. attributeNames and
                        // selectedPrintTemplate keep their previous values.
                        notificationEventHandler(NotificationEvent.BarcodeScan.ArtNotFound)
                        art = null
                        images = emptyList()
                        isUseSn = false
                        quantityToPrint = "1"
                        state = ContentState.WAIT_SCAN
                    }

                    is PrintingViewModel.Event.BarcodeScan.Canceled -> {
                        notificationEventHandler(NotificationEvent.BarcodeScan.Finished)
                        // The screen is restored according to whether an article is already
                        // loaded: a null art gives WAIT_SCAN, and otherwise USUAL.
                        state = if (art == null) ContentState.WAIT_SCAN else ContentState.USUAL
                    }

                    is PrintingViewModel.Event.BarcodeScan.Loading -> {
                        notificationEventHandler(NotificationEvent.BarcodeScan.Loading)
                    }

                    is PrintingViewModel.Event.BarcodeScan.Fail ->{
                        // Clears the article data as ArtNotFound does, but leaves state and
                        // quantityToPrint untouched. HandledFail below only notifies and changes
                        // no field.
                        art = null
                        images = emptyList()
                        isUseSn = false
                        notificationEventHandler(NotificationEvent.BarcodeScan.Fail(event.failure))
                    }

                    is PrintingViewModel.Event.BarcodeScan.HandledFail -> {
                        notificationEventHandler(NotificationEvent.BarcodeScan.Fail(event.failure))
                    }

                    else -> Unit
                }

            }

            is PrintingViewModel.Event.Printer -> {
                handlePrinterEvent(event, notificationEventHandler)
            }

            is PrintingViewModel.Event.PrintTemplate -> {
                // Kotlin picks the PrintTemplate overload of handlePrinterEvent by the smart-cast
                // type of event.
                handlePrinterEvent(event, notificationEventHandler)
            }

            is PrintingViewModel.Event.CheckPrice -> {
                when (event) {
                    is PrintingViewModel.Event.CheckPrice.IncorrectPrice -> notificationEventHandler(
                        NotificationEvent.BarcodeScan.IncorrectPrice("${event.barcodePrice} $currency")
                    )

                    is PrintingViewModel.Event.CheckPrice.CorrectPrice -> notificationEventHandler(
                        NotificationEvent.BarcodeScan.CorrectPrice("${event.barcodePrice} $currency")
                    )

                    else -> Unit
                }
            }

            else -> Unit
        }
    }

    /**
     * Init events are compared by equality with the InProcess and Finished objects. Each one maps
     * to its own notification, and any other Init event does nothing.
     */
    private suspend fun handleInitEvent(
        event: PrintingViewModel.Event.Init,
        notificationEventHandler: suspend (NotificationEvent) -> Unit,
    ) {
        if (event == PrintingViewModel.Event.Init.InProcess) {
            notificationEventHandler(NotificationEvent.Init.InProcess)
            return
        }

        if (event == PrintingViewModel.Event.Init.Finished) {
            notificationEventHandler(NotificationEvent.Init.Finished)
            return
        }
    }

    /**
     * InProcess and NoPairedDevices each send one notification and return early. Among the printer
     * events handled here, only SelectCurrent changes state, by replacing the selected printer
     * with the event's device.
     */
    private suspend fun handlePrinterEvent(
        event: PrintingViewModel.Event.Printer,
        notificationEventHandler: suspend (NotificationEvent) -> Unit,
    ) {
        if (event == PrintingViewModel.Event.Printer.LoadBluetoothDevices.InProcess) {
            notificationEventHandler(NotificationEvent.LoadBluetoothDevices.InProcess)
            return
        }

        if (event == PrintingViewModel.Event.Printer.LoadBluetoothDevices.NoPairedDevices) {
            notificationEventHandler(NotificationEvent.LoadBluetoothDevices.NoPaired)
            return
        }

        if (
            event is PrintingViewModel.Event.Printer.LoadBluetoothDevices.Finished
        ) {

        } else if(event is PrintingViewModel.Event.Printer.SelectCurrent){

            selectedPrinter = event.device
        }

    }

    /**
     * InProcess, Fail and EmptyList each notify and return early, with Fail passing its failure
     * object through. Among the template events handled here, only SelectCurrent changes state, by
     * setting the selected template from the event's templateName.
     */
    private suspend fun handlePrinterEvent(
        event: PrintingViewModel.Event.PrintTemplate,
        notificationEventHandler: suspend (NotificationEvent) -> Unit,
    ) {
        if (event == PrintingViewModel.Event.PrintTemplate.LoadList.InProcess) {
            notificationEventHandler(NotificationEvent.LoadPrintTemplates.InProcess)
            return
        }
        if (event is PrintingViewModel.Event.PrintTemplate.LoadList.Fail) {
            notificationEventHandler(NotificationEvent.LoadPrintTemplates.Fail(event.failure))
            return
        }
        if (event == PrintingViewModel.Event.PrintTemplate.LoadList.EmptyList) {
            notificationEventHandler(NotificationEvent.LoadPrintTemplates.EmptyList)
            return
        }

        if (
            event is PrintingViewModel.Event.PrintTemplate.LoadList.Finished
        ) {

        } else if(event is PrintingViewModel.Event.PrintTemplate.SelectCurrent){

            selectedPrintTemplate = event.templateName
        }
    }
}
