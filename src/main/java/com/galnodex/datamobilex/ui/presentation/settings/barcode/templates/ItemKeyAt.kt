/*
 * Adapts a per-item key function to an index lookup over items, and the resulting key may be null.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates

import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

class ItemKeyAt(
    private val key: (SettingsItem) -> Any?,
    private val items: List<SettingsItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
