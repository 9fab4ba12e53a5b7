/*
 * Builds the key-remapping entries for the settings screen, each an IntItem showing a stored key
 * code and holding a save callback that reloads the buttons entity, changes one field and writes
 * it back through saveButtons. The scan entry depends on the scanner allowing it and the RFID
 * entry on the vendor check; escape and enter are always present.
 */
package com.galnodex.datamobilex.repositories.settings.ref.base.hotkeys

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.terminals.ScannerProvider
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.repositories.settings.ref.DataSettingsItem
import com.galnodex.datamobilex.repositories.settings.ref.SettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

class SettingsBaseHotkeysRemapItems(
	private val resourcesProvider: ResourcesProvider,
	private val settingsManager: SettingsManager,
	private val scannerProvider: ScannerProvider
) : DataSettingsItem {
	
	val idConst = SettingsItemConst.Base.Keys.Remap
	
	override fun get(): List<SettingsItem> {
		
		// The four codes are read once here, so each item's data and valueTitle are fixed when get
		// runs and show a saved change only after get is called again.
		val scanKey = settingsManager.buttons().scanKey
		val rfidKey = settingsManager.buttons().rfidKey
		val enterKey = settingsManager.buttons().enterKey
		val escapeKey = settingsManager.buttons().escapeKey
		val list = mutableListOf<SettingsItem>()
		
		// Asks the current scanner whether its scan button can be reassigned; if not, no scan
		// entry is added at all.
		if (scannerProvider.get().canChangeScanButton()) {
			list += SettingsItem.Detail.IntItem(
				id = "BASE_KEYS_GROUP_REMAP_GROUP_SCAN",
				title = resourcesProvider.getString(R.string.title_settings_base_keys_remap_scan),
				hint = resourcesProvider.getString(R.string.hint_settings_base_keys_remap_scan),
				clickMode = SettingsItem.ClickMode.CUSTOM,
				data = scanKey,
				valueTitle = "$scanKey",
				save = { _, value ->
					val entity = settingsManager.buttons()
					if (value != null) {
						// Reloading buttons() inside the callback, rather than reusing what get
						// read, changes only this field and keeps other remaps saved since; a null
						// value saves nothing.
						entity.scanKey = value
						settingsManager.saveButtons(entity)
					}
				}
			)
		}
		
		// The RFID key can only be remapped when the RFID scanner is not the device's built-in one
		if (settingsManager.device().rfidScannerVendor?.id != "rfid_device") {
			// A null vendor also fails the equality check, so with no RFID vendor set the RFID
			// entry is shown.
			list += SettingsItem.Detail.IntItem(
				id = "BASE_KEYS_GROUP_REMAP_GROUP_RFID",
				title = resourcesProvider.getString(R.string.title_settings_base_keys_remap_rfid),
				hint = resourcesProvider.getString(R.string.hint_settings_base_keys_remap_rfid),
				clickMode = SettingsItem.ClickMode.CUSTOM,
				data = rfidKey,
				valueTitle = "$rfidKey",
				save = { _, value ->
					val entity = settingsManager.buttons()
					if (value != null) {
						entity.rfidKey = value
						settingsManager.saveButtons(entity)
					}
				}
			)
		}
		
		list += SettingsItem.Detail.IntItem(
			id = "BASE_KEYS_GROUP_REMAP_GROUP_BACK",
			title = resourcesProvider.getString(R.string.title_settings_base_keys_remap_escape),
			hint = resourcesProvider.getString(R.string.hint_settings_base_keys_remap_escape),
			clickMode = SettingsItem.ClickMode.CUSTOM,
			data = escapeKey,
			valueTitle = "$escapeKey",
			save = { _, value ->
				val entity = settingsManager.buttons()
				if (value != null) {
					entity.escapeKey = value
					settingsManager.saveButtons(entity)
				}
			}
		)
		
		list += SettingsItem.Detail.IntItem(
			id = "BASE_KEYS_GROUP_REMAP_GROUP_ENTER",
			title = resourcesProvider.getString(R.string.title_settings_base_keys_remap_enter),
			hint = resourcesProvider.getString(R.string.hint_settings_base_keys_remap_enter),
			clickMode = SettingsItem.ClickMode.CUSTOM,
			data = enterKey,
			valueTitle = "$enterKey",
			save = { _, value ->
				val entity = settingsManager.buttons()
				if (value != null) {
					entity.enterKey = value
					settingsManager.saveButtons(entity)
				}
			}
		)
		// Order is scan, RFID, escape, enter, with the first two optional, giving two to four
		// entries.
		return list
	}
}
