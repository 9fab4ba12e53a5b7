/*
 * Declares storage operations for hotkeys: single and bulk save, lookup by keycode, listing, and
 * deletion by hotkey, by action or of all entries.
 */
package com.galnodex.datamobilex.repositories.settings.hotkeys

import com.galnodex.datamobilex.common.enums.HotkeyAction
import com.galnodex.datamobilex.domain.entities.settings.Hotkey

interface HotkeyRepository {
	fun save(hotkeyEntity: Hotkey)
	fun save(hotkeysList: List<Hotkey>)
	fun getByKeycode(keyCode: Int): Hotkey?
	fun getAll(): List<Hotkey>
	fun delete(hotkey: Hotkey)
	fun delete(action: HotkeyAction)
	fun deleteAll()
}
