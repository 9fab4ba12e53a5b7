package com.galnodex.datamobilex.ui.presentation.settings.hotkeys

import com.galnodex.datamobilex.domain.entities.settings.Hotkey

/**
 * [LazyListScope.items] `contentType` adapter: lazy content type from [contentType] and [items].
 */
internal class HotkeyListItemContentType(
    private val contentType: (Hotkey) -> Any?,
    private val items: List<Hotkey>,
) : (Int) -> Any? {
    /**
     * The index must be within items, since a missing index throws from List.get.
     */
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
