/*
 * Restricts which barcode types are accepted. Each option pairs an integer value and a fixed
 * Russian print name with the list of allowed BarcodeTypes, and it has a resource-based title.
 */
package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

enum class AllowedBarcodeTypes(
    val value: Int,
    val barcodeTypes: List<BarcodeTypes>,
    val printName: String
) {
    /**
     * Built from every BarcodeTypes entry when the enum is initialised, so ANY covers all types
     * that enum defines.
     */
    ANY(0, BarcodeTypes.values().toList(), "Любой"),
    DATA_MATRIX_ONLY(1, listOf(BarcodeTypes.DATA_MATRIX), "Только DataMatrix"),
    QR_CODE_ONLY(2, listOf(BarcodeTypes.QR_CODE), "Только QR-код");

    fun stringValue(resourcesProvider: ResourcesProvider): String {
        return resourcesProvider.getString(
            when (this) {
                ANY -> R.string.title_settings_barcode_templates_barcode_type_any
                DATA_MATRIX_ONLY -> R.string.title_settings_barcode_templates_barcode_type_only_datamatrix
                QR_CODE_ONLY -> R.string.title_settings_barcode_templates_barcode_type_only_qr
            }
        )
    }

    companion object {
        /**
         * Unknown values fall back to ANY, which allows every barcode type.
         */
        fun getByValue(value: Int) = AllowedBarcodeTypes.values().firstOrNull { it.value == value } ?: ANY
    }
}
