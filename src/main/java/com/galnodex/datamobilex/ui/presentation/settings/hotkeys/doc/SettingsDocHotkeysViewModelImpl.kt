/*
 * Manages the hotkeys bound to the in-document location. It reads them through the hotkey manager,
 * sends loading and loaded events to the screen, and reports which keycodes may not be assigned.
 * Each save or delete is followed by a full reload, so the screen gets the new list.
 */
package com.galnodex.datamobilex.ui.presentation.settings.hotkeys.doc

import android.view.KeyEvent
import com.galnodex.datamobilex.common.enums.HotkeyLocation
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.hotkey.HotkeyManager
import com.galnodex.datamobilex.domain.entities.settings.Hotkey

class SettingsDocHotkeysViewModelImpl(
    private val hotkeyManager: HotkeyManager,
    private val settingsManager: SettingsManager
) : SettingsDocHotkeysViewModel() {

    override fun loadHotkeys() {
        launchOnMain {
            sendEvent(Event.HotkeysLoading)
        }
        // The lookup runs in an IO launch, and its result is posted from a new main launch.
        launchOnIo {
            val hotkeys = hotkeyManager.getByLocation(HotkeyLocation.IN_DOCUMENT)
            launchOnMain {
                sendEvent(Event.HotkeysLoaded(hotkeys))
            }
        }
    }

    override fun saveHotkey(hotkey: Hotkey) {
        // The save runs on the caller's thread before the reload starts.
        hotkeyManager.save(hotkey)
        loadHotkeys()
    }

    override fun deleteHotkey(hotkey: Hotkey) {
        hotkeyManager.delete(hotkey)
        loadHotkeys()
    }

    /**
     * This is recomputed on every read and queries settings and hotkeys synchronously; duplicate
     * keycodes are kept.
     */
    override val forbiddenKeycodes: Array<Int> get() {
        val ignoredKeys = mutableListOf<Int>().apply {
            add(KeyEvent.KEYCODE_ENTER)
            add(KeyEvent.KEYCODE_ESCAPE)
        }
        val buttons = settingsManager.buttons()
        return mutableListOf<Int>().apply {
            add(buttons.leftArrowKey)
            add(buttons.rightArrowKey)
            add(buttons.upArrowKey)
            add(buttons.downArrowKey)
            add(buttons.tabKey)
            add(buttons.rfidKey)
            add(buttons.scanKey)
            add(buttons.enterKey)
            add(buttons.escapeKey)
            add(KeyEvent.KEYCODE_DPAD_UP)
            add(KeyEvent.KEYCODE_DPAD_DOWN)
            add(KeyEvent.KEYCODE_DPAD_RIGHT)
            add(KeyEvent.KEYCODE_DPAD_LEFT)
            add(KeyEvent.KEYCODE_TAB)
            addAll(hotkeyManager.getByLocation(HotkeyLocation.IN_DOCUMENT).map { it.keycode }.toMutableList())
            // This removes every occurrence of ENTER and ESCAPE, so if enterKey is set to
            // KEYCODE_ENTER, that key ends up allowed as well.
            removeAll(ignoredKeys)
        }.toTypedArray()
    }
}
