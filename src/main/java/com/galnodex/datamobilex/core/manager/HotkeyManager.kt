/*
 * Caches stored hotkeys in list; every save or delete writes through the repository, then read()
 * reloads the cache.
 */
package com.galnodex.datamobilex.core.manager

import com.galnodex.datamobilex.domain.entities.settings.Hotkey
import com.galnodex.datamobilex.repositories.HotkeyRepository

class HotkeyManager(private val hotkeyRepository: HotkeyRepository) {
    var list: List<Hotkey> = ArrayList()

    fun read() {
        list = hotkeyRepository.getAll()
    }

    fun save(hotkey: Hotkey) {
        hotkeyRepository.save(hotkey)
        read()
    }

    fun save(hotkeys: List<Hotkey>) {
        hotkeyRepository.save(hotkeys)
        read()
    }

    /**
     * Looks only in the cached list, so it finds nothing before read() or a write; null when no
     * keycode matches.
     */
    fun getByKeycode(keyCode: Int) = list.firstOrNull { it.keycode == keyCode }

    fun getAll() = hotkeyRepository.getAll()

    fun delete(hotkey: Hotkey) {
        hotkeyRepository.delete(hotkey)
        read()
    }

    fun deleteAll() {
        hotkeyRepository.deleteAll()
        read()
    }

}
