/*
 * Turns an allowed barcode type into its display text through the resources provider; the list
 * index argument is accepted but never read.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.common.enums.AllowedBarcodeTypes
import com.galnodex.datamobilex.core.manager.ResourcesProvider

class BarcodeTypeLabel(

    private val resourcesProvider: ResourcesProvider

) : (Int, AllowedBarcodeTypes) -> String {

    override fun invoke(index: Int, value: AllowedBarcodeTypes): String {
        return value.stringValue(resourcesProvider)
    }

}
