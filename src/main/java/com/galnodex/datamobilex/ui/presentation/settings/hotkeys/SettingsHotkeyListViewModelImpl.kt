/*
 * Implements hotkey list loading and editing over HotkeyManager: loadHotkeys emits HotkeysLoading
 * in a launchOnMain block, reads all hotkeys in a launchOnIo block and emits HotkeysLoaded back
 * through launchOnMain. Saving and deleting call the manager, then reload the list.
 * getForbiddenKeycodes combines button settings, fixed navigation keys and existing hotkey
 * keycodes.
 */
package com.galnodex.datamobilex.ui.presentation.settings.hotkeys

import android.view.KeyEvent

import com.galnodex.datamobilex.core.manager.HotkeyManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.settings.Hotkey

internal class SettingsHotkeyListViewModelImpl(
    private val hotkeyManager: HotkeyManager,
    private val settingsManager: SettingsManager,
) : SettingsHotkeyListViewModel() {

    override fun loadHotkeys() {
        launchOnMain { sendEvent(Event.HotkeysLoading) }
        launchOnIo {
            val hotkeys = hotkeyManager.getAll()
            launchOnMain { sendEvent(Event.HotkeysLoaded(hotkeys)) }
        }
    }

    override fun saveHotkey(hotkey: Hotkey) {
        // save is called before loadHotkeys, so the reload starts only after it returns.
        hotkeyManager.save(hotkey)
        loadHotkeys()
    }

    override fun deleteHotkey(hotkey: Hotkey) {
        hotkeyManager.delete(hotkey)
        loadHotkeys()
    }

    override fun getForbiddenKeycodes(): Array<Int> {
        val allowed = mutableListOf(KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_ESCAPE)
        val appSettings = settingsManager.buttons()
        val forbidden = mutableListOf(
            appSettings.leftArrowKey,
            appSettings.rightArrowKey,
            appSettings.upArrowKey,
            appSettings.downArrowKey,
            appSettings.tabKey,
            appSettings.rfidKey,
            appSettings.scanKey,
            appSettings.enterKey,
            appSettings.escapeKey,
            KeyEvent.KEYCODE_DPAD_UP,
            KeyEvent.KEYCODE_DPAD_DOWN,
            KeyEvent.KEYCODE_DPAD_RIGHT,
            KeyEvent.KEYCODE_DPAD_LEFT,
            KeyEvent.KEYCODE_TAB,
        )
        val hotkeys = hotkeyManager.getAll()
        forbidden.addAll(hotkeys.map { it.keycode })
        // removeAll drops every occurrence of Enter and Escape, so those keycodes are never
        // returned, even when a setting or hotkey uses them; other duplicates stay.
        forbidden.removeAll(allowed)
        return forbidden.toTypedArray()
    }
}
