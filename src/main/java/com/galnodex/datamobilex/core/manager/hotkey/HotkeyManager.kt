/*
 * Keeps an in-memory list of hotkeys that mirrors the repository. Every save or delete writes to
 * the repository first and then calls read to reload the whole list, and the lookups only filter
 * that cached list. Until read or a write has run, the cache is empty and every lookup returns
 * nothing.
 */
package com.galnodex.datamobilex.core.manager.hotkey

import com.galnodex.datamobilex.common.enums.HotkeyLocation
import com.galnodex.datamobilex.domain.entities.settings.Hotkey
import com.galnodex.datamobilex.repositories.settings.hotkeys.HotkeyRepository

class HotkeyManager(private val hotkeyRepository: HotkeyRepository) {
    // Cached copy of the repository contents, refreshed by read()
    private var hotkeys = mutableListOf<Hotkey>()

    fun read() {
        hotkeys.clear()
        hotkeys.addAll(hotkeyRepository.getAll())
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
     * Returns every cached hotkey with this key code, so several matches are possible, and an
     * empty list if none match.
     */
    fun getByKeycode(keyCode: Int): List<Hotkey> =
        hotkeys.filter { it.keycode == keyCode }

    fun getAll(): List<Hotkey> {
        return hotkeys
    }

    fun getByLocation(location: HotkeyLocation): List<Hotkey> =
        hotkeys.filter { it.action.location == location }

    fun delete(hotkey: Hotkey) {
        hotkeyRepository.delete(hotkey)
        read()
    }

    fun deleteAll() {
        hotkeyRepository.deleteAll()
        read()
    }
}
