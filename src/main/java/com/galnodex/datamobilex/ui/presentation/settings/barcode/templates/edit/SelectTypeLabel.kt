package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.common.enums.BarcodeTemplateType
import com.galnodex.datamobilex.core.manager.ResourcesProvider

/**
 * The index is unused. The label comes from the type alone, resolved through resourcesProvider.
 */
class SelectTypeLabel(
    private val resourcesProvider: ResourcesProvider
) : (Int, BarcodeTemplateType) -> String {
    // stringValue is an extension declared in the companion of BarcodeTemplateType
    override fun invoke(index: Int, item: BarcodeTemplateType): String= with(BarcodeTemplateType) { item.stringValue(resourcesProvider) }
}
