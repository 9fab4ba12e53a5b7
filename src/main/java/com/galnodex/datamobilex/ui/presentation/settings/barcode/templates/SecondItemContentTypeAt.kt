/*
 * Maps a list index to the nullable content type of the item at that position, using the same
 * lookup as ItemContentTypeAt.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates

import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

class SecondItemContentTypeAt(
    private val contentType: (SettingsItem) -> Any?,
    private val items: List<SettingsItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? =
        contentType(items[index])
}
