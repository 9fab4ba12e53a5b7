/*
 * Turns a Delimiter into display text with its stringValue and the resources provider; the list
 * index is ignored.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.common.enums.Delimiter
import com.galnodex.datamobilex.core.manager.ResourcesProvider

class SelectDelimiterLabel(
    private val resourcesProvider: ResourcesProvider
) : (Int, Delimiter) -> String {
    override fun invoke(index: Int, item: Delimiter): String = item.stringValue(resourcesProvider)
}
