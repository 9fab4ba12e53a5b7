/*
 * Turns a list index into the key that the key function computes for the hotkey at that index.
 */
package com.galnodex.datamobilex.ui.presentation.settings.hotkeys

import com.galnodex.datamobilex.domain.entities.settings.Hotkey

class HotkeyListItemKey(
    private val key: (Hotkey) -> Any,
    private val items: List<Hotkey>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
