/*
 * Loads the scanner's available settings, overlays any locally stored values onto them and sends
 * them to the UI; on save it flattens the edited items, stores them under the configured vendor
 * and applies them to the scanner. Storage and scanner calls run inside withIo, and events are
 * sent from the main side. fillProperty changes the property tree in place and recurses into child
 * items.
 */
package com.galnodex.datamobilex.ui.presentation.settings.scanner

import com.galnodex.datamobilex.common.terminals.AvailableBarcodeScannerProperty
import com.galnodex.datamobilex.common.terminals.BarcodeScannerProperty
import com.galnodex.datamobilex.common.terminals.BarcodeScannerPropertyType
import com.galnodex.datamobilex.common.terminals.ScannerProvider
import com.galnodex.datamobilex.common.terminals.getProperties
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.sp.mappers.BarcodeScannerPropertyToBarcodeSettingsEntityMapper
import com.galnodex.datamobilex.domain.entities.settings.BarcodeScannerSettingEntity

class SettingsScannerViewModelImpl(
    private val settingsManager: SettingsManager,
    private val scannerProvider: ScannerProvider
) : SettingsScannerViewModel() {

    /**
     * This field and scannerVendor read the same device value once, at construction; saveList
     * stores settings under this one.
     */
    val barcodeScanner = settingsManager.device().barcodeScanner
    override val scannerVendor = settingsManager.device().barcodeScanner
    val scanner = scannerProvider.get()

    override fun loadSettings() {
        launchOnMain {
            withIo {
                val localSettings = settingsManager.barcodeScanner()
                val availableSettingsList = scanner.getAvailableSettings()

                // If the scanner reports no available settings, nothing is filled and the UI
                // receives an empty list.
                availableSettingsList?.forEach {
                    fillProperty(localSettings = localSettings, scannerSettingItem = it)
                }

                withMain {
                    sendEvent(
                        Event.SettingsLoaded(
                            settings = availableSettingsList ?: listOf()
                        )
                    )
                }
            }
        }
    }

    override fun save(settings: List<AvailableBarcodeScannerProperty>) {
        launchOnMain {
            withIo {
                // Each item's getProperties result is appended in the order of the input list.
                val list = mutableListOf<BarcodeScannerProperty>().also { result ->
                    settings.forEach {
                        result.addAll(it.getProperties())
                    }
                }
                saveList(settings = list)
            }

            // Exit is sent only after the IO block has stored and applied the settings.
            sendEvent(Event.Exit)
        }
    }

    private fun fillProperty(
        localSettings: List<BarcodeScannerSettingEntity>?,
        scannerSettingItem: AvailableBarcodeScannerProperty
    ) {
        // A stored entry matches only when both its key and its type match this item's subclass.
        // Any other subclass, such as a category, hits the else branch and never takes a stored
        // value.
        localSettings?.find {
            it.key == scannerSettingItem.property.key && when (scannerSettingItem) {
                is AvailableBarcodeScannerProperty.ScannerBooleanProperty -> it.type == BarcodeScannerPropertyType.BOOLEAN
                is AvailableBarcodeScannerProperty.ScannerFloatProperty -> it.type == BarcodeScannerPropertyType.FLOAT
                is AvailableBarcodeScannerProperty.ScannerIntProperty -> it.type == BarcodeScannerPropertyType.INT
                is AvailableBarcodeScannerProperty.ScannerStringProperty -> it.type == BarcodeScannerPropertyType.STRING
                is AvailableBarcodeScannerProperty.ScannerStringListProperty -> it.type == BarcodeScannerPropertyType.STRING_LIST
                else -> false
            }
        }?.let { localSetting ->
            scannerSettingItem.property.value = localSetting.value
            // Children are filled here only when this item matched a stored entry.
            scannerSettingItem.subItems?.forEach { fillProperty(localSettings, it) }
        }

        // Categories never match above, so their children are filled through this branch.
        when (scannerSettingItem) {
            is AvailableBarcodeScannerProperty.ScannerCategoryProperty -> {
                scannerSettingItem.subItems?.forEach { fillProperty(localSettings, it) }
            }

            else -> {}
        }
    }

    private fun saveList(settings: List<BarcodeScannerProperty>) {
        val mapper = BarcodeScannerPropertyToBarcodeSettingsEntityMapper()
        settingsManager.saveBarcodeScanner(
            scannerVendor = barcodeScanner,
            settings = settings.map { mapper.map(it) }
        )
        // Settings are stored first and then pushed to the live scanner, both from the save IO
        // block.
        scannerProvider.applyScannerSettings(settings)
    }
}
