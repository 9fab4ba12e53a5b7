/*
 * Builds the editable list of basic hardware key codes: scan, RFID, back and enter. It reads the
 * current codes from SettingsManager.buttons() to show them. Each item's save callback writes one
 * changed code back through saveButtons. Scanner and licensing checks decide whether the scan and
 * RFID rows appear, so the list holds two to four items.
 */
package com.galnodex.datamobilex.repositories.settings.ref.base.hotkeys

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.terminals.ScannerProvider
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.repositories.settings.ref.DataSettingsItem
import com.galnodex.datamobilex.repositories.settings.ref.SettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

class SettingsRemapBaseKeysItems(
    private val resourcesProvider: ResourcesProvider,
    private val settingsManager: SettingsManager,
    private val scannerProvider: ScannerProvider,
    private val licenseProvider: LicenseProvider
) : DataSettingsItem {

    /**
     * Public constant group for this screen; the ids in get() are literals and are not built from
     * it.
     */
    val idConst: SettingsItemConst.Base.Keys.Remap.Base = SettingsItemConst.Base.Keys.Remap.Base

    override fun get(): List<SettingsItem> {
        // These four reads are a snapshot used only for the displayed data and valueTitle; the
        // save callbacks do not use them.
        val scanKey = settingsManager.buttons().scanKey
        val rfidKey = settingsManager.buttons().rfidKey
        val enterKey = settingsManager.buttons().enterKey
        val backKey = settingsManager.buttons().escapeKey
        // Items are added in a fixed order: scan, RFID, back, then enter. A device whose scanner
        // refuses remapping and that has no RFID setup gets only back and enter.
        return mutableListOf<SettingsItem>().apply {
            // Add scan key if can change on device
            if (scannerProvider.get().canChangeScanButton()) {
                // valueTitle is the raw integer printed in decimal, so a stored code of 139 is
                // shown as "139".
                SettingsItem.Detail.IntItem(
                    id = "BASE_KEYS_GROUP_REMAP_GROUP_BASE_GROUP_SCAN",
                    title = resourcesProvider.getString(R.string.title_settings_base_keys_remap_scan),
                    data = scanKey,
                    valueTitle = scanKey.toString(),
                    hint = resourcesProvider.getString(R.string.hint_settings_base_keys_remap_scan),
                    clickMode = SettingsItem.ClickMode.CUSTOM,
                    save = { _, value ->
                        val buttons = settingsManager.buttons()
                        value?.let {
                            // save calls buttons() again rather than reusing the snapshot, so the
                            // object written back starts from whatever buttons() returns at save
                            // time. A null value skips both the change and the save.
                            buttons.scanKey = value
                            settingsManager.saveButtons(buttons)
                        }
                    }
                ).run { add(this) }
            }
            // Add rfid key if licensed and enabled in settings
            if (licenseProvider.isAllowWorkWithRfid()
                && !licenseProvider.isDemoMode()
                && settingsManager.device().useRfidScanner
                && settingsManager.device().rfidScannerVendor != null
            ) {
                // This row needs all four checks to pass: RFID allowed by the license, not in demo
                // mode, RFID scanner enabled in device settings, and a vendor set. A licensed
                // device in demo mode therefore gets no RFID row.
                SettingsItem.Detail.IntItem(
                    id = "BASE_KEYS_GROUP_REMAP_GROUP_BASE_GROUP_RFID",
                    title = resourcesProvider.getString(R.string.title_settings_base_keys_remap_rfid),
                    data = rfidKey,
                    valueTitle = rfidKey.toString(),
                    hint = resourcesProvider.getString(R.string.hint_settings_base_keys_remap_rfid),
                    clickMode = SettingsItem.ClickMode.CUSTOM,
                    save = { _, value ->
                        val buttons = settingsManager.buttons()
                        value?.let {
                            // Only rfidKey is changed on the freshly read buttons before saving; a
                            // null value leaves settings untouched.
                            buttons.rfidKey = value
                            settingsManager.saveButtons(buttons)
                        }
                    }
                ).run { add(this) }
            }
            // Add back and enter keys
            SettingsItem.Detail.IntItem(
                id = "BASE_KEYS_GROUP_REMAP_GROUP_BASE_GROUP_BACK",
                title = resourcesProvider.getString(R.string.title_settings_base_keys_remap_escape),
                data = backKey,
                valueTitle = backKey.toString(),
                hint = resourcesProvider.getString(R.string.hint_settings_base_keys_remap_escape),
                clickMode = SettingsItem.ClickMode.CUSTOM,
                save = { _, value ->
                    val buttons = settingsManager.buttons()
                    value?.let {
                        // Back is stored as escapeKey. A null value means no write.
                        buttons.escapeKey = value
                        settingsManager.saveButtons(buttons)
                    }
                }
            ).run { add(this) }
            // Enter is added after back, although its value is read before back's at the top of
            // get().
            SettingsItem.Detail.IntItem(
                id = "BASE_KEYS_GROUP_REMAP_GROUP_BASE_GROUP_ENTER",
                title = resourcesProvider.getString(R.string.title_settings_base_keys_remap_enter),
                data = enterKey,
                valueTitle = enterKey.toString(),
                hint = resourcesProvider.getString(R.string.hint_settings_base_keys_remap_enter),
                clickMode = SettingsItem.ClickMode.CUSTOM,
                save = { _, value ->
                    val buttons = settingsManager.buttons()
                    value?.let {
                        // Same pattern as the other rows: a fresh buttons() read, one field set,
                        // then saveButtons; null input writes nothing.
                        buttons.enterKey = value
                        settingsManager.saveButtons(buttons)
                    }
                }
            ).run { add(this) }
        }
    }

}
