/*
 * Supplies settings entries for the hotkeys key group: get always returns an empty list, so this
 * group adds no items itself, and idConst exposes the key-group constant that identifies it.
 */
package com.galnodex.datamobilex.repositories.settings.ref.base.hotkeys

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.repositories.settings.ref.DataSettingsItem
import com.galnodex.datamobilex.repositories.settings.ref.SettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

class SettingsBaseHotkeysListItems(
	private val resourcesProvider: ResourcesProvider,
	private val settingsManager: SettingsManager,
) : DataSettingsItem {
	
	val idConst = SettingsItemConst.Base.Keys
	
	override fun get(): List<SettingsItem> {
		return emptyList()
	}
}
