/*
 * An index-to-key adapter like ItemKeyAt, except that both the key function and its result are
 * non-null Any.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates

import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

class SecondItemKeyAt(
    private val key: ((SettingsItem)) -> Any,
    private val items: List<SettingsItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
