/*
 * Sets whether a barcode template uses a serial number, does not use one, or follows the article's
 * own serial-number setting. Each value has a stored id and a localized label.
 */
package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

// Вид использования серийного номера штрихкода
enum class BarcodeUseSnType(val id: Int) {
    NOT_USE(0),
    USE(1),
    /**
     * Choosing this value defers the decision to the article's serial-number setting and does not
     * fix it on the barcode.
     */
    USE_LIKE_ART_USE_SN(2); // аналогично из номенклатуры

    fun stringValue(resourcesProvider: ResourcesProvider): String {
        val resId = when (this) {
            NOT_USE ->  R.string.enum_barcode_use_sn_type_none
            USE -> R.string.enum_barcode_use_sn_type_use
            USE_LIKE_ART_USE_SN -> R.string.enum_barcode_use_sn_type_use_like_art_use_sn
        }
        return resourcesProvider.getString(resId)
    }

    /**
     * Unlike the other getById lookups, this one never returns null, so getById(5) gives
     * USE_LIKE_ART_USE_SN.
     */
    companion object {
        // Вернуть аналогично из номенклатуры как значение по умолчанию
        fun getById(id: Int) = entries.firstOrNull { it.id == id } ?: USE_LIKE_ART_USE_SN
    }
}
