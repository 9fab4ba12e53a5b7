/*
 * Labels each serial-number usage type with a localized string taken from a resource array through
 * the resources provider.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.barcodes.barcodeDetails

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.BarcodeUseSnType
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import kotlin.collections.indexOf

internal class UseSnTypeLabel(
    private val resourcesProvider: ResourcesProvider
) : (Int, BarcodeUseSnType) -> String {
    /**
     * Looks up the array by the constant's position in BarcodeUseSnType.values(), so entries must
     * follow the enum's declaration order; the second constant reads element 1, and an array
     * shorter than the enum throws.
     */
    override fun invoke(index: Int, value: BarcodeUseSnType): String = resourcesProvider
        .getStringArray(R.array.doc_use_sn_barcode_variants)[BarcodeUseSnType.values().indexOf(value)]
}
