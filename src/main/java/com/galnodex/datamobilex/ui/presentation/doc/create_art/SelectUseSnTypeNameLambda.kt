package com.galnodex.datamobilex.ui.presentation.doc.create_art

import com.galnodex.datamobilex.common.enums.BarcodeUseSnType
import com.galnodex.datamobilex.core.manager.ResourcesProvider

/**
 * Lambda for the use sn type selection bottom sheet item name.
 * @param resourcesProvider [ResourcesProvider] object.
 */
internal class SelectUseSnTypeNameLambda(
    private val resourcesProvider: ResourcesProvider
) : (Int, BarcodeUseSnType) -> String {

    /**
     * Row text comes from the enum value resolved through resourcesProvider. The index is ignored.
     */
    override fun invoke(index: Int, item: BarcodeUseSnType): String {
        return item.stringValue(resourcesProvider)
    }
}
