/*
 * Keeps hotkeys in a dedicated SharedPreferences file, one string entry per action name, and
 * converts them through the two mappers when writing and reading. Because the key is the action,
 * saving a second hotkey for the same action replaces the first. Looking up by keycode has to
 * decode and scan every entry.
 */
package com.galnodex.datamobilex.repositories.settings.hotkeys

import android.content.SharedPreferences

import com.galnodex.datamobilex.common.enums.HotkeyAction
import com.galnodex.datamobilex.core.functional.AppSettingsSource
import com.galnodex.datamobilex.data.sp.consts.SpSetting
import com.galnodex.datamobilex.data.sp.mappers.HotkeyToSettingMapper
import com.galnodex.datamobilex.data.sp.mappers.SettingToHotkeyMapper
import com.galnodex.datamobilex.domain.entities.settings.Hotkey

class HotkeyRepositoryImpl(private val settingsSource: AppSettingsSource) :
	HotkeyRepository {


	// ================================ Core ================================

	private val preferences: SharedPreferences
		get() = settingsSource.getPreferenceByName(SpSetting.HOTKEYS.fileName)

	override fun save(hotkeyEntity: Hotkey) {
		// The property getter fetches the preferences on every access, so they are read once into
		// a local.
		val preferences = this.preferences
		with(preferences.edit()) {
			putString(hotkeyEntity.action.toString(), HotkeyToSettingMapper().map(hotkeyEntity).toString())
			// apply() updates memory at once and writes to disk in the background.
			apply()
		}
	}

	override fun save(hotkeysList: List<Hotkey>) {
		// Each hotkey gets its own edit; a later item with the same action overwrites an earlier
		// one.
		hotkeysList.forEach { save(it) }
	}

	/**
	 * Получить клавишу по коду
	 */
	override fun getByKeycode(keyCode: Int): Hotkey? {
		// Entries are keyed by action name, so the stored hotkeys are searched by their keycode.
		return getAll().firstOrNull { it.keycode == keyCode }
	}

	/**
	 * Получить все клавиши
	 */
	override fun getAll(): List<Hotkey> {
		val preferences = this.preferences
		// Entries that the mapper maps to null are left out of the list.
		return preferences.all.entries.mapNotNull { SettingToHotkeyMapper().map(it.value.toString()) }.toList()
	}

	/**
	 * Удалить клавишу
	 */
	override fun delete(hotkey: Hotkey) {
		delete(hotkey.action)
	}

	override fun delete(action: HotkeyAction) {
		val preferences = this.preferences
		with(preferences.edit()) {
			remove(action.toString())
			apply()
		}
	}

	override fun deleteAll() {
		preferences.all.entries.forEach { entry ->
			entry.key?.let {
				var action: HotkeyAction? = null
				try {
					// Keys that are not HotkeyAction names make valueOf throw and are skipped, so
					// those entries survive deleteAll.
					action = HotkeyAction.valueOf(it)
				} catch (e: Exception) {
				}
				action?.let { delete(it) }
			}
		}
	}

}
