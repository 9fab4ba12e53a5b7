/*
 * Implements the hotkey list view model over HotkeyManager and SettingsManager and only touches
 * hotkeys at HotkeyLocation.IN_MAIN. A load sends HotkeysLoading, runs the lookup in launchOnIo,
 * and sends the result from launchOnMain. Save and delete write through the manager and then
 * reload. getForbiddenKeycodes lists the keys a new hotkey must not take.
 */
package com.galnodex.datamobilex.ui.presentation.settings.hotkeys.base

import android.view.KeyEvent
import com.galnodex.datamobilex.common.enums.HotkeyLocation
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.hotkey.HotkeyManager
import com.galnodex.datamobilex.domain.entities.settings.Hotkey

class SettingsHotkeyListViewModelImpl(
    private val hotkeyManager: HotkeyManager,
    private val settingsManager: SettingsManager,
) : SettingsHotkeyListViewModel() {

    override fun loadHotkeys() {
        launchOnMain { sendEvent(Event.HotkeysLoading) }
        launchOnIo {
            val result = hotkeyManager.getByLocation(HotkeyLocation.IN_MAIN)
            launchOnMain { sendEvent(Event.HotkeysLoaded(result)) }
        }
    }

    /**
     * The manager write happens on the caller's thread before the reload is started.
     */
    override fun saveHotkey(hotkey: Hotkey) {
        hotkeyManager.save(hotkey)
        loadHotkeys()
    }

    override fun deleteHotkey(hotkey: Hotkey) {
        hotkeyManager.delete(hotkey)
        loadHotkeys()
    }

    /**
     * Duplicates are kept, and removeAll then drops every ENTER and ESCAPE entry. So an enterKey
     * set to KEYCODE_ENTER ends up allowed, while an enterKey with any other code stays forbidden.
     * This hotkey lookup runs directly on the calling thread.
     */
    override fun getForbiddenKeycodes(): Array<Int> {
        val allowedKeycodes = mutableListOf(
            KeyEvent.KEYCODE_ENTER,
            KeyEvent.KEYCODE_ESCAPE
        )

        val setting = settingsManager.buttons()

        val forbiddenKeycodes = mutableListOf<Int>(
            setting.leftArrowKey,
            setting.rightArrowKey,
            setting.upArrowKey,
            setting.downArrowKey,
            setting.tabKey,
            setting.rfidKey,
            setting.scanKey,
            setting.enterKey,
            setting.escapeKey,

            KeyEvent.KEYCODE_DPAD_UP,
            KeyEvent.KEYCODE_DPAD_DOWN,
            KeyEvent.KEYCODE_DPAD_RIGHT,
            KeyEvent.KEYCODE_DPAD_LEFT,
            KeyEvent.KEYCODE_TAB,
        )

        // Add keycodes from existing hotkeys.
        val hotkeyKeyCodes = hotkeyManager.getByLocation(HotkeyLocation.IN_MAIN)
        forbiddenKeycodes.addAll(hotkeyKeyCodes.map { it.keycode })
        forbiddenKeycodes.removeAll(allowedKeycodes)

        return forbiddenKeycodes.toTypedArray()
    }
}
