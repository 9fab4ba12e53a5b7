/*
 * Contract for saving, finding, listing and deleting hotkeys, addressed by object or by integer
 * keycode.
 */
package com.galnodex.datamobilex.repositories

import com.galnodex.datamobilex.domain.entities.settings.Hotkey

/**
 * ### Интерфейс репозитория для кнопок быстрого запуска
 */
interface IHotkeyRepository {
    fun save(hotkeyEntity: Hotkey)
    fun save(hotkeysList: List<Hotkey>)
    fun getByKeycode(keyCode: Int): Hotkey?
    fun getAll(): List<Hotkey>
    fun delete(hotkey: Hotkey)
    fun delete(keycode: Int)
    fun deleteAll()
}
