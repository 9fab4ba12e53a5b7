/*
 * Builds the rows of the device printing settings screen. Each row reads its current value from
 * the print or docs settings and writes changes back through savePrint or saveDocs. The print-type
 * row comes first, and its sub-rows depend on the stored type: a save-to-exchange-directory toggle
 * for file output, or a Bluetooth printer picker for Bluetooth. The other rows appear only when
 * the stored type is file output or a Bluetooth printer with both name and id stored; label
 * quantity also appears for web service. Picking a Bluetooth printer saves it and then blocks
 * while default templates are seeded for it if the template list comes back empty.
 */
package com.galnodex.datamobilex.repositories.settings.ref.device.printing

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.PrintLabelQty
import com.galnodex.datamobilex.common.enums.PrinterTemplateType
import com.galnodex.datamobilex.common.enums.PrintingControlSymbol
import com.galnodex.datamobilex.common.enums.PrintingType
import com.galnodex.datamobilex.common.obj.BluetoothDevice
import com.galnodex.datamobilex.core.functional.getOrElse
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.BluetoothDeviceProvider
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.PrinterTemplatesRepository
import com.galnodex.datamobilex.data.validator.GreaterThanZeroAndNotNullIntValidator
import com.galnodex.datamobilex.domain.entities.PrinterTemplateEntity
import com.galnodex.datamobilex.domain.entities.settings.PrintSettingsEntity
import com.galnodex.datamobilex.domain.interactors.printTemplate.GetPrinterTemplatesUseCase
import com.galnodex.datamobilex.repositories.settings.ref.DataSettingsItem
import com.galnodex.datamobilex.repositories.settings.ref.SettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * Keeps no state beyond its constructor dependencies, and each get() call builds a fresh list from
 * the settings as they are at that moment. Rows therefore do not update on their own after a save;
 * they change only when get() runs again.
 */
class SettingsDevicePrintingItems(
    private val resourcesProvider: ResourcesProvider,
    private val settingsManager: SettingsManager,
    private val licenseProvider: LicenseProvider,
    private val bluetoothDeviceProvider: BluetoothDeviceProvider,
    private val printerTemplatesRepository: PrinterTemplatesRepository,
    private val getPrinterTemplatesUseCase: GetPrinterTemplatesUseCase
) : DataSettingsItem {

    /**
     * Public identifier for this settings group, taken from SettingsItemConst; get() does not read
     * it.
     */
    val idConst = SettingsItemConst.Device.Printing
    /**
     * The custom getter calls settingsManager.print() on every access, so each visibility check
     * below sees the type stored at that moment rather than a value cached when the object was
     * created.
     */
    private val currentPrintingType: PrintingType get() = settingsManager.print().printingType

    override fun get(): List<SettingsItem> {
        // Read once before the list is built, and reused for the encoding row's value, selected
        // index and title.
        val encoding = settingsManager.print().encoding
        // The choices come from a string array resource. If the stored encoding is not one of its
        // entries, indexOf returns -1 for the selected index while valueTitle still shows the
        // stored text.
        val encodings =
            resourcesProvider.getStringArray(R.array.printing_encodings).toList()
        // Without the print-server permission only two types are offered. If the stored type is
        // outside this reduced list, for example WEB_SERVICE, indexOf below gives -1 and no entry
        // is preselected.
        val printingTypes =
            if (licenseProvider.isAllowPrintServer()) PrintingType.entries
            else listOf(PrintingType.BLUETOOTH, PrintingType.TO_FILE)

        // Read once, like encoding, and shared by the GS1 row's value, index and title.
        val controlSymbolGS1 = settingsManager.print().controlSymbolGS1
        val controlSymbols = PrintingControlSymbol.entries

        return mutableListOf<SettingsItem>().apply {

            // Changing the type here only saves it. The sub-rows and the dependent rows below are
            // chosen from the stored type, so they change on the next get() call.
            add(
                SettingsItem.Detail.ListItem(
                    "DEVICE_PRINTING_GROUP_PRINT_TYPE",
                    resourcesProvider.getString(R.string.title_settings_printing_print_type),
                    printingTypes,
                    value = settingsManager.print().printingType,
                    selectedIndex = printingTypes.indexOf(settingsManager.print().printingType),
                    valueTitle = settingsManager.print().printingType.stringValue(resourcesProvider),
                    hint = resourcesProvider.getString(R.string.hint_settings_printing_print_type),
                    subItems = buildList<SettingsItem> {
                        // Branches on the stored type at build time, not on a value picked in the
                        // dialog. Every type other than file output and Bluetooth gets an empty
                        // sub-row list.
                        when (settingsManager.print().printingType) {
                            PrintingType.TO_FILE -> {
                                add(
                                    SettingsItem.Detail.BooleanItem(
                                        "DEVICE_PRINTING_GROUP_IS_NEED_SAVE_FILE_TO_EXCHANGE_DIR",
                                        settingsManager.print().isNeedSaveFileToExchangeDir,
                                        resourcesProvider.getString(R.string.title_settings_printing_is_need_save_file_to_exchange_dir),
                                        hint = resourcesProvider.getString(R.string.hint_settings_printing_is_need_save_file_to_exchange_dir),
                                        save = { _, checked ->
                                            settingsManager.print().apply { isNeedSaveFileToExchangeDir = checked ?: false }
                                                .also(settingsManager::savePrint)
                                        }
                                    )
                                )
                            }

                            PrintingType.BLUETOOTH -> {
                                // The selectable printers come from the provider. The current one
                                // is rebuilt from the stored name and id, so its index is found
                                // only if BluetoothDevice equality matches an entry in the list;
                                // otherwise indexOf gives -1.
                                val devices = bluetoothDeviceProvider.getDevices()
                                val device = BluetoothDevice(
                                    settingsManager.print().btName,
                                    settingsManager.print().btId
                                )
                                // The dialog lists each device by name. A null value shows as an
                                // empty string rather than failing.
                                add(
                                    SettingsItem.Detail.ListItem(
                                        "DEVICE_PRINTING_GROUP_DEFAULT_PRINTER",
                                        resourcesProvider.getString(R.string.title_settings_printing_printer_name),
                                        devices,
                                        value = device,
                                        selectedIndex = devices.indexOf(device),
                                        valueTitle = device.name,
                                        hint = resourcesProvider.getString(R.string.hint_settings_printing_default_printer),
                                        clickMode = SettingsItem.ClickMode.CUSTOM,
                                        textItem = { _, value ->
                                            value?.name.orEmpty()
                                        },
                                        save = { _, value ->
                                            value?.let { selected ->
                                                val settings = settingsManager.print().apply {
                                                    // The name and mac go into btName and btId.
                                                    // isBluetoothPrinterFilled later requires both to be
                                                    // non-empty before it shows the template, encoding
                                                    // and other dependent rows.
                                                    btName = selected.name
                                                    btId = selected.mac
                                                }.also(settingsManager::savePrint)
                                                // runBlocking on Dispatchers.IO moves the work off
                                                // the caller's dispatcher but still blocks the
                                                // thread running save until the template query and
                                                // any insert finish. If the use case fails,
                                                // getOrElse yields null, and seeding is skipped.
                                                runBlocking(Dispatchers.IO) {
                                                    fillPrinterTemplatesIfNeed(
                                                        mac = selected.mac,
                                                        printTemplates = getPrinterTemplatesUseCase.run().getOrElse(null),
                                                        settings = settings
                                                    )
                                                }
                                            }
                                        }
                                    )
                                )
                            }

                            else -> {}
                        }
                    },
                    textItem = { _, value -> value?.stringValue(resourcesProvider).orEmpty() },
                    save = { _, value ->
                        value?.let { type ->
                            settingsManager.print().apply { this.printingType = type }
                                .also(settingsManager::savePrint)
                        }
                    }
                )
            )

            // The templates entry is a category holding one navigable item. It appears for file
            // output or for a Bluetooth type with a stored printer; web service alone does not
            // show it.
            if (isBluetoothPrinterFilled() || currentPrintingType == PrintingType.TO_FILE) {
                add(
                    SettingsItem.Category(
                        "DEVICE_PRINTING_GROUP_TEMPLATES_CATEGORY",
                        subItems = listOf(
                            SettingsItem.CategoryItem(
                                "DEVICE_PRINTING_GROUP_TEMPLATES",
                                resourcesProvider.getString(R.string.title_settings_printing_templates),
                                resourcesProvider.getString(R.string.subtitle_settings_printing_templates)
                            )
                        )
                    )
                )
            }

            // Label quantity has a wider condition than the other dependent rows. It also covers
            // WEB_SERVICE, so with web service selected this is the only row shown after the type
            // row.
            if (isBluetoothPrinterFilled()
                || listOf(
                    PrintingType.TO_FILE,
                    PrintingType.WEB_SERVICE
                ).contains(currentPrintingType)
            ) {
                // This value lives in the docs settings rather than the print settings, so it is
                // read from docs() and saved through saveDocs. selectedIndex uses the enum's id
                // instead of its position in entries, so the preselected row is right only when
                // ids follow declaration order.
                add(
                    SettingsItem.Detail.ListItem(
                        "DEVICE_PRINTING_GROUP_PRINT_LABEL_QTY_IN_DOC",
                        resourcesProvider.getString(R.string.title_settings_printing_print_qty_tickets_in_doc),
                        PrintLabelQty.entries,
                        value = settingsManager.docs().printLabelQty,
                        selectedIndex = settingsManager.docs().printLabelQty.id,
                        valueTitle = settingsManager.docs().printLabelQty.stringValue(resourcesProvider),
                        hint = resourcesProvider.getString(R.string.hint_settings_printing_print_qty_tickets_in_doc),
                        textItem = { _, value -> value?.stringValue(resourcesProvider).orEmpty() },
                        save = { _, value ->
                            value?.let { qty ->
                                settingsManager.docs().apply { printLabelQty = qty }
                                    .also(settingsManager::saveDocs)
                            }
                        }
                    )
                )
            }

            // The same condition as the templates category guards this whole block. Encoding, TSC,
            // row length, line break, connect timeout and GS1 symbol therefore appear or disappear
            // together.
            if (isBluetoothPrinterFilled() || currentPrintingType == PrintingType.TO_FILE) {
                add(
                    SettingsItem.Detail.ListItem(
                        "DEVICE_PRINTING_GROUP_ENCODING",
                        resourcesProvider.getString(R.string.title_settings_printing_encoding),
                        encodings,
                        value = encoding,
                        selectedIndex = encodings.indexOf(encoding),
                        valueTitle = encoding,
                        hint = resourcesProvider.getString(R.string.hint_settings_printing_encoding),
                        textItem = { _, value -> value.orEmpty() },
                        save = { _, value ->
                            value?.let {
                                // it is the chosen encoding string from the resource array, stored
                                // as given. A null selection leaves the stored value untouched.
                                settingsManager.print().apply { this.encoding = it }
                                    .also(settingsManager::savePrint)
                            }
                        }
                    )
                )
                // A null checked state from the UI is stored as false. The same pattern applies to
                // the line-break toggle and the save-to-exchange-directory toggle.
                add(
                    SettingsItem.Detail.BooleanItem(
                        "DEVICE_PRINTING_GROUP_IS_TSC_PRINTER",
                        settingsManager.print().isTscPrinter,
                        resourcesProvider.getString(R.string.title_settings_printing_is_tsc_printer),
                        hint = resourcesProvider.getString(R.string.hint_settings_printing_is_tsc_printer),
                        save = { _, checked ->
                            settingsManager.print().apply { isTscPrinter = checked ?: false }
                                .also(settingsManager::savePrint)
                        }
                    )
                )
                // The validator's message asks for a number greater than zero, and the shown value
                // is the stored length as text. A null value reaching save is stored as 0 rather
                // than being skipped.
                add(
                    SettingsItem.Detail.IntItem(
                        "DEVICE_PRINTING_GROUP_ROW_LENGTH",
                        resourcesProvider.getString(R.string.title_settings_printing_row_length),
                        settingsManager.print().rowLength,
                        settingsManager.print().rowLength.toString(),
                        resourcesProvider.getString(R.string.hint_settings_printing_row_length),
                        validators = listOf(
                            GreaterThanZeroAndNotNullIntValidator(
                                resourcesProvider.getString(R.string.error_enter_num_greater_zero)
                            )
                        ),
                        rule = SettingsItem.SelectableRule.IntRule(1),
                        save = { _, value ->
                            settingsManager.print().apply { rowLength = value ?: 0 }
                                .also(settingsManager::savePrint)
                        }
                    )
                )
                add(
                    SettingsItem.Detail.BooleanItem(
                        "DEVICE_PRINTING_GROUP_IS_USE_LINE_BREAK",
                        settingsManager.print().isUseLineBreak,
                        resourcesProvider.getString(R.string.title_settings_printing_is_use_line_break),
                        hint = resourcesProvider.getString(R.string.hint_settings_printing_is_use_line_break),
                        save = { _, checked ->
                            settingsManager.print().apply { isUseLineBreak = checked ?: false }
                                .also(settingsManager::savePrint)
                        }
                    )
                )
                // The subtitle is a format string filled with the stored seconds; with 30 stored,
                // the placeholder receives "30". The rule is given 0..300 as its range. As with
                // row length, a null value is saved as 0.
                add(
                    SettingsItem.Detail.IntItem(
                        "DEVICE_PRINTING_GROUP_BLUETOOTH_CONNECT_TIMEOUT",
                        resourcesProvider.getString(R.string.title_settings_printing_bluetooth_connect_timeout),
                        settingsManager.print().bluetoothConnectTimeoutSec,
                        String.format(
                            resourcesProvider.getString(R.string.subtitle_settings_printing_bluetooth_connect_timeout),
                            settingsManager.print().bluetoothConnectTimeoutSec.toString()
                        ),
                        resourcesProvider.getString(R.string.hint_settings_printing_bluetooth_connect_timeout),
                        rule = SettingsItem.SelectableRule.IntRule(5, 0..300),
                        save = { _, value ->
                            settingsManager.print()
                                .apply { bluetoothConnectTimeoutSec = value ?: 0 }
                                .also(settingsManager::savePrint)
                        }
                    )
                )
                // The choices are all PrintingControlSymbol entries, each shown through its
                // stringValue. The title uses the symbol read at the start of get().
                add(
                    SettingsItem.Detail.ListItem(
                        "DEVICE_PRINTING_GROUP_CONTROL_SYMBOL_GS1",
                        resourcesProvider.getString(R.string.title_settings_printing_control_symbol_gs1),
                        controlSymbols,
                        value = controlSymbolGS1,
                        selectedIndex = controlSymbols.indexOf(controlSymbolGS1),
                        valueTitle = controlSymbolGS1.stringValue(resourcesProvider),
                        hint = resourcesProvider.getString(R.string.hint_settings_printing_control_symbol_gs1),
                        textItem = { _, symbol -> symbol?.stringValue(resourcesProvider).orEmpty() },
                        save = { _, value ->
                            value?.let { symbol ->
                                settingsManager.print().apply { this.controlSymbolGS1 = symbol }
                                    .also(settingsManager::savePrint)
                            }
                        }
                    )
                )
            }
        }
    }

    // Stores the default templates for the printer when it has none yet
    private fun fillPrinterTemplatesIfNeed(
        mac: String,
        printTemplates: List<PrinterTemplateEntity>?,
        settings: PrintSettingsEntity
    ) {
        // Seeding happens only when the use case returned a non-null, empty list. A failure (null)
        // and any existing templates both skip it. The query is made without the mac, so templates
        // stored for any printer also prevent seeding for the new one.
        if (printTemplates?.isEmpty() == true)
            printerTemplatesRepository.insertList(
                listOf(
                    PrinterTemplateEntity().apply {
                        // Each of the six entries binds the selected printer's mac to one template
                        // type and takes its name from the matching field of the just-saved print
                        // settings. This gives a new printer one template per type: ART, KIZ,
                        // PROMO_ART, DOC, PACK and BARCODE_COPY.
                        this.printerMac = mac
                        this.templateName = settings.printTemplateArt
                        this.templateType = PrinterTemplateType.ART
                    },
                    PrinterTemplateEntity().apply {
                        this.printerMac = mac
                        this.templateName = settings.printTemplateKiz
                        this.templateType = PrinterTemplateType.KIZ
                    },
                    PrinterTemplateEntity().apply {
                        this.printerMac = mac
                        this.templateName = settings.printTemplateDiscount
                        this.templateType = PrinterTemplateType.PROMO_ART
                    },
                    PrinterTemplateEntity().apply {
                        this.printerMac = mac
                        this.templateName = settings.printTemplateDoc
                        this.templateType = PrinterTemplateType.DOC
                    },
                    PrinterTemplateEntity().apply {
                        this.printerMac = mac
                        this.templateName = settings.printTemplatePack
                        this.templateType = PrinterTemplateType.PACK
                    },
                    PrinterTemplateEntity().apply {
                        // The barcode-copy entry closes the list, and the whole list is passed to
                        // insertList in a single call.
                        this.printerMac = mac
                        this.templateName = settings.printTemplateBarcodeCopy
                        this.templateType = PrinterTemplateType.BARCODE_COPY
                    }
                )
            )
    }

    /**
     * A printer counts as filled only when the type is BLUETOOTH and both the stored name and id
     * are non-empty. If either was never saved, the dependent rows stay hidden even with Bluetooth
     * selected.
     */
    private fun isBluetoothPrinterFilled(): Boolean = currentPrintingType == PrintingType.BLUETOOTH
            && settingsManager.print().btName.isNotEmpty()
            && settingsManager.print().btId.isNotEmpty()
}
