/*
 * Builds the rows of the device scan settings screen as a list of SettingsItem objects: barcode
 * scanner vendor, soft scanner button mode, cursor scanner sensitivity, RFID options, full-barcode
 * unload and NFC scanning. Each row takes its current value from SettingsManager at the moment
 * get() runs. Each row also carries a save lambda that fetches the matching settings object,
 * changes one field and writes that object back through the matching save method. Whether some
 * rows appear depends on the scanner provider being initialised and what it supports, the licence
 * RFID permission, and the live state of the global Core.rfid reader. Rows that depend on other
 * values reflect only what held when the list was built, so get() has to be called again to show
 * changes.
 */
package com.galnodex.datamobilex.repositories.settings.ref.device.scan

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.Core
import com.galnodex.datamobilex.common.enums.SoftScannerButtonMode
import com.galnodex.datamobilex.common.terminals.ScannerProvider
import com.galnodex.datamobilex.common.terminals.vendors.ChainWayRFID
import com.galnodex.datamobilex.common.terminals.vendors.NewlandRFID
import com.galnodex.datamobilex.common.terminals.vendors.RfidVendors
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.validator.IntRangeValidator
import com.galnodex.datamobilex.repositories.settings.ref.DataSettingsItem
import com.galnodex.datamobilex.repositories.settings.ref.SettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

/**
 * Settings source for the scan section. Besides the injected collaborators it holds only the
 * idConst reference, so every get() call reads fresh values.
 */
class SettingsDeviceScanItems(
    private val resourcesProvider: ResourcesProvider,
    private val settingsManager: SettingsManager,
    private val licenseProvider: LicenseProvider,
    private val scannerProvider: ScannerProvider
) : DataSettingsItem {

    val idConst: SettingsItemConst.Device.Scan = SettingsItemConst.Device.Scan

    /**
     * Items are added in display order: categories, scanner vendor, optional scanner-settings
     * category, soft button mode, external cursor scanner, RFID block when licensed, full-barcode
     * unload, NFC.
     */
    override fun get(): List<SettingsItem> {
        // Список вендоров сканера: UNIVERSAL первым, остальные по названию.
        val barcodeVendor = settingsManager.device().barcodeScanner
        // The remaining vendors are sorted by their localised titles, so their order after
        // UNIVERSAL can change with the app language.
        val scannerVendors = ScannerProvider.ScannerVendor.entries
            .filter { it != ScannerProvider.ScannerVendor.UNIVERSAL }
            .sortedBy { it.stringValue(resourcesProvider) }
            .toMutableList()
            .apply { add(0, ScannerProvider.ScannerVendor.UNIVERSAL) }
        // The list is built from every enum entry, with UNIVERSAL removed and then put back at
        // position 0, so every stored vendor is present and the index is never -1; a stored
        // UNIVERSAL gives index 0.
        val selectedScannerVendorIndex = scannerVendors.indexOf(barcodeVendor)

        val selectedRfidVendor = settingsManager.device().rfidScannerVendor
        // The leading null is the "not selected" row. It shifts every enum entry down by one, so
        // the first declared vendor sits at index 1.
        val rfidVendors = mutableListOf<RfidVendors.Vendor?>().apply {
            add(null)
            addAll(RfidVendors.Vendor.entries)
        }
        // Equality matching lets a stored null vendor select index 0, the "not selected" row.
        val selectedRfidVendorIndex = rfidVendors.indexOfFirst { it == selectedRfidVendor }

        // Read once so that the sensitivity row's title and its editable value show the same
        // number.
        val opticalSensitivity = settingsManager.device().sensitivity

        return buildList {
            add(getCategories())
            // Вендор сканера.
            add(
                SettingsItem.Detail.ListItem(
                    id = "DEVICE_SCAN_GROUP_SCAN_VENDOR",
                    title = resourcesProvider.getString(R.string.title_settings_device_scan_vendor),
                    data = scannerVendors,
                    value = barcodeVendor,
                    selectedIndex = selectedScannerVendorIndex,
                    valueTitle = barcodeVendor.stringValue(resourcesProvider),
                    hint = resourcesProvider.getString(R.string.hint_settings_device_scan_vendor),
                    textItem = { _, item -> item?.stringValue(resourcesProvider).orEmpty() },
                    save = { _, item ->
                        if (item != null) {
                            // device() supplies the object that is changed and then passed to
                            // saveDevice. A null selection is ignored, so the barcode vendor can
                            // never be cleared from here.
                            settingsManager.device().apply {
                                barcodeScanner = item
                                settingsManager.saveDevice(this)
                            }
                        }
                    }
                )
            )
            // Категория настроек сканера.
            if (scannerProvider.isInited) {
                // isInited is checked first so that get() on the provider is only reached once it
                // is initialised. The settings category is added only when the active scanner
                // reports its own settings.
                if (scannerProvider.get().hasSettings()) {
                    add(
                        SettingsItem.Category(
                            id = "DEVICE_SCAN_GROUP_GROUP_SCAN_SCANNER_SETTINGS",
                            subItems = listOf(
                                SettingsItem.CategoryItem(
                                    id = "DEVICE_SCAN_GROUP_SCAN_SCANNER_SETTINGS",
                                    title = resourcesProvider.getString(R.string.title_settings_device_scan_scanner_settings),
                                    subtitle = resourcesProvider.getString(R.string.subtitle_settings_device_scan_scanner_settings_with_data),
                                )
                            )
                        )
                    )
                }
            }
            // getAllowedModes() is built twice, for data and for selectedIndex. If the stored mode
            // is INTERNAL_SCANNER but the scanner cannot change its button, indexOf returns -1 and
            // no row is selected.
            add(
                SettingsItem.Detail.ListItem(
                    id = "DEVICE_SCAN_GROUP_SCAN_SOFT_SCANNER_BUTTON_MODE",
                    title = resourcesProvider.getString(R.string.title_settings_device_scan_soft_scanner_button_mode),
                    data = getAllowedModes(),
                    selectedIndex = getAllowedModes().indexOf(settingsManager.general().softScannerButtonMode),
                    valueTitle = settingsManager.general().softScannerButtonMode.stringValue(resourcesProvider),
                    hint = resourcesProvider.getString(R.string.hint_settings_device_scan_soft_scanner_button_mode),
                    textItem = { _, item -> item?.stringValue(resourcesProvider).orEmpty() },
                    value = settingsManager.general().softScannerButtonMode,
                    save = { _, value ->
                        if (value != null) {
                            // A null selection leaves the stored mode unchanged and skips
                            // saveGeneral.
                            settingsManager.general().apply {
                                softScannerButtonMode = value
                                settingsManager.saveGeneral(this)
                            }
                        }
                    },
                    subItems = buildList {
                        // The camera sub-option exists only if CAMERA was already the stored mode
                        // when the list was built. Picking CAMERA shows it only after get() runs
                        // again.
                        if (settingsManager.general().softScannerButtonMode == SoftScannerButtonMode.CAMERA) {
                            add(
                                SettingsItem.Detail.BooleanItem(
                                    id = "DEVICE_SCAN_GROUP_SCAN_IS_OPEN_CAMERA_AGAIN",
                                    title = resourcesProvider.getString(R.string.title_settings_device_scan_open_camera_again),
                                    isChecked = settingsManager.general().isOpenCameraAgain,
                                    hint = resourcesProvider.getString(R.string.hint_settings_device_scan_open_camera_again),
                                    save = { _, value ->
                                        settingsManager.general().apply {
                                            // A null toggle value is stored as false, so the
                                            // option is turned off rather than left as it was.
                                            isOpenCameraAgain = value ?: false
                                            settingsManager.saveGeneral(this)
                                        }
                                    }
                                )
                            )
                        }
                    }
                )
            )
            add(
                SettingsItem.Detail.BooleanItem(
                    id = "DEVICE_SCAN_GROUP_SCAN_USE_EXTERNAL_SCANNER_BY_CURSOR",
                    title = resourcesProvider.getString(R.string.title_settings_device_scan_use_external_scanner_by_cursor),
                    isChecked = settingsManager.device().useScannerAsCursor,
                    hint = resourcesProvider.getString(R.string.hint_settings_device_scan_use_external_scanner_by_cursor),
                    save = { _, value ->
                        settingsManager.device().apply {
                            // A null toggle value is stored as false, the same rule every boolean
                            // row in this list follows.
                            useScannerAsCursor = value ?: false
                            settingsManager.saveDevice(this)
                        }
                    },
                    subItems = buildList {
                        // The sensitivity row is always added as a sub-item, whatever the current
                        // state of useScannerAsCursor.
                        add(
                            SettingsItem.Detail.IntItem(
                                id = "DEVICE_SCAN_GROUP_SCAN_CURSOR_SCANNER_SENSITIVITY",
                                title = resourcesProvider.getString(R.string.title_settings_device_scan_cursor_scanner_sensitivity),
                                valueTitle = opticalSensitivity.toString(),
                                data = opticalSensitivity,
                                hint = resourcesProvider.getString(R.string.hint_settings_device_scan_cursor_scanner_sensitivity),
                                rule = SettingsItem.SelectableRule.IntRule(10,1..500),
                                save = { _, value ->
                                    settingsManager.device().apply {
                                        // A null value skips both the assignment and saveDevice,
                                        // so the previous sensitivity stays stored.
                                        if (value != null) {
                                            sensitivity = value
                                            settingsManager.saveDevice(this)
                                        }
                                    }
                                }
                            )
                        )
                    }
                )
            )
            // The whole RFID block, including the vendor choice and the antenna power, is left out
            // when the licence does not allow RFID work.
            if (licenseProvider.isAllowWorkWithRfid()) {
                add(
                    SettingsItem.Detail.BooleanItem(
                        id = "DEVICE_SCAN_GROUP_SCAN_USE_RFID_SCANNER",
                        title = resourcesProvider.getString(R.string.title_settings_device_scan_use_rfid_scanner),
                        isChecked = settingsManager.device().useRfidScanner,
                        hint = resourcesProvider.getString(R.string.hint_settings_device_scan_use_rfid_scanner),
                        save = { _, value ->
                            settingsManager.device().apply {
                                // A null toggle value turns RFID scanning off.
                                useRfidScanner = value ?: false
                                settingsManager.saveDevice(this)
                            }
                        },
                        subItems = buildList {
                            // The vendor list is added whenever the RFID block is shown, whether
                            // or not a reader is connected.
                            add(
                                SettingsItem.Detail.ListItem(
                                    id = "DEVICE_SCAN_GROUP_SCAN_RFID_VENDOR",
                                    title = resourcesProvider.getString(R.string.title_settings_device_scan_rfid_vendor),
                                    data = rfidVendors,
                                    value = selectedRfidVendor,
                                    selectedIndex = selectedRfidVendorIndex,
                                    valueTitle = selectedRfidVendor?.stringValue() ?: resourcesProvider.getString(R.string.title_settings_device_scan_rfid_vendor_not_selected),
                                    hint = resourcesProvider.getString(R.string.hint_settings_device_scan_rfid_vendor),
                                    textItem = { _, item -> item?.stringValue() ?: resourcesProvider.getString(R.string.title_settings_device_scan_rfid_vendor_not_selected) },
                                    save = { _, item ->
                                        settingsManager.device().apply {
                                            // Unlike the barcode vendor, a null item is saved too,
                                            // so picking the first row clears the RFID vendor.
                                            rfidScannerVendor = item
                                            settingsManager.saveDevice(this)
                                        }
                                   }
                                )
                            )
                            // The power row needs a reader object that is connected and reports it
                            // can change power. Core.rfid is read again for each condition and
                            // each value below.
                            if (Core.rfid != null && Core.rfid!!.isRFIDConnected && Core.rfid!!.isCanChangePower) {
                                val isNewlandRfid = isNewlandRfid()
                                val antennaPower = Core.rfid!!.getAntennaPower()
                                val minAntennaPower = Core.rfid!!.getMinAntennaPower()
                                val maxAntennaPower = Core.rfid!!.getMaxAntennaPower()
                                // The inclusive range from the reader's own minimum and maximum is
                                // used both for the row's rule and for its validator. For example,
                                // if the reader reports a minimum of 5 and a maximum of 30, an
                                // entry of 33 fails the validator with the out-of-range message.
                                val range = minAntennaPower..maxAntennaPower
                                // Newland readers get 500 as the first IntRule argument; every
                                // other reader gets 1.
                                val divider = if (isNewlandRfid) 500 else 1

                                add(
                                    SettingsItem.Detail.IntItem(
                                        id = "DEVICE_SCAN_GROUP_SCAN_RFID_POWER",
                                        title = resourcesProvider.getString(R.string.title_settings_device_scan_rfid_power),
                                        valueTitle = antennaPower.toString(),
                                        data = antennaPower,
                                        hint = resourcesProvider.getString(R.string.hint_settings_device_scan_rfid_power),
                                        rule = SettingsItem.SelectableRule.IntRule(divider, range),
                                        validators = listOf(
                                            IntRangeValidator(
                                                messageOnFail = resourcesProvider.getString(R.string.error_enter_num_not_in_range),
                                                range = range
                                            )
                                        ),
                                        save = { _, value ->
                                            if (value != null) {
                                                // The power goes straight to the reader through
                                                // reconnectAndSetAntennaPower and is not written to
                                                // SettingsManager. A null value does nothing.
                                                Core.rfid!!.reconnectAndSetAntennaPower(value)
                                            }
                                        }
                                    )
                                )
                            }
                        }
                    )
                )
            }
            // This flag belongs to the barcode templates settings, so it is saved with
            // saveBarcodeTemplates rather than saveDevice.
            add(
                SettingsItem.Detail.BooleanItem(
                    id = "DEVICE_SCAN_GROUP_UNLOAD_FILL_BARCODE",
                    title = resourcesProvider.getString(R.string.title_settings_device_scan_unload_full_barcode),
                    isChecked = settingsManager.barcodeTemplates().unloadFullBC,
                    hint = resourcesProvider.getString(R.string.hint_settings_device_scan_unload_full_barcode),
                    save = { _, value ->
                        settingsManager.barcodeTemplates().apply {
                            unloadFullBC = value ?: false
                            settingsManager.saveBarcodeTemplates(this)
                        }
                    }
                )
            )
            add(
                SettingsItem.Detail.BooleanItem(
                    id = "DEVICE_SCAN_GROUP_USE_NFC_TO_SCAN",
                    title = resourcesProvider.getString(R.string.title_settings_device_use_nfc_to_scan),
                    isChecked = settingsManager.device().isUseNfcToScan,
                    hint = resourcesProvider.getString(R.string.hint_settings_device_use_nfc_to_scan),
                    save = { _, value ->
                        settingsManager.device().apply {
                            // A null toggle value turns NFC scanning off before saveDevice writes
                            // the device settings.
                            isUseNfcToScan = value ?: false
                            settingsManager.saveDevice(this)
                        }
                     }
                )
            )
        }
    }

    /**
     * The order NONE, CAMERA, INTERNAL_SCANNER sets the indices used by the soft button row.
     * INTERNAL_SCANNER is offered only when the provider is initialised and its scanner can change
     * the scan button.
     */
    private fun getAllowedModes(): List<SoftScannerButtonMode> {
        return buildList {
            // Всегда разрешаем пустой режим и камеру.
            add(SoftScannerButtonMode.NONE)
            add(SoftScannerButtonMode.CAMERA)
            if (scannerProvider.isInited && scannerProvider.get().canChangeScanButton()) {
                add(SoftScannerButtonMode.INTERNAL_SCANNER)
            }
        }
    }

    /**
     * The "is" check returns false when Core.rfid is null, and also for any other reader class.
     */
    private fun isChainwayRfid(): Boolean = Core.rfid is ChainWayRFID

    /**
     * The "is" check returns false when Core.rfid is null; a true result selects 500 for the power
     * row's rule.
     */
    private fun isNewlandRfid(): Boolean = Core.rfid is NewlandRFID

    /**
     * A fixed category with three entries that lead to the GS1, barcode template and additional
     * scan settings. get() always adds it as the first element.
     */
    private fun getCategories(): SettingsItem.Category = SettingsItem.Category(
        id = "DEVICE_SCAN_GROUP",
        subItems = listOf(
            SettingsItem.CategoryItem(
                id = "DEVICE_SCAN_GROUP_GS1",
                title = resourcesProvider.getString(R.string.title_settings_device_scan_gs1),
                subtitle = resourcesProvider.getString(R.string.subtitle_settings_device_scan_gs1)
            ),
            SettingsItem.CategoryItem(
                id = "DEVICE_SCAN_GROUP_BARCODE_TEMPLATES",
                title = resourcesProvider.getString(R.string.title_settings_device_scan_barcode_templates),
                subtitle = resourcesProvider.getString(R.string.subtitle_settings_device_scan_barcode_templates)
            ),
            SettingsItem.CategoryItem(
                id = "DEVICE_SCAN_GROUP_ADDITIONAL",
                title = resourcesProvider.getString(R.string.title_settings_device_scan_additional),
                subtitle = resourcesProvider.getString(R.string.subtitle_settings_device_scan_additional)
            )
        )
    )
}
