/*
 * Gives the display text of a BarcodeTemplateSnType through its stringValue and the resources
 * provider; the index is unused.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.common.enums.BarcodeTemplateSnType
import com.galnodex.datamobilex.core.manager.ResourcesProvider

class SelectSnTypeLabel(
    private val resourcesProvider: ResourcesProvider
) : (Int, BarcodeTemplateSnType) -> String {
    override fun invoke(index: Int, item: BarcodeTemplateSnType): String = item.stringValue(resourcesProvider)
}
