/*
 * Turns a per-item content-type function into an index-based one by reading items[index], so an
 * index outside items throws.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates

import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

class ItemContentTypeAt(
    private val contentType: (SettingsItem) -> Any?,
    private val items: List<SettingsItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
