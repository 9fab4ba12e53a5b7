/*
 * Sets whether a barcode template's serial number is read as a plain string or as a date. Each
 * type has a stored integer value and a localized label.
 */
package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

// Тип серийного номера шаблона штрихкода
enum class BarcodeTemplateSnType(val value: Int) {
    STRING(0), // строка
    DATE(1); // дата
    fun stringValue(resourcesProvider: ResourcesProvider): String {
        val resId = when (this) {
            STRING -> R.string.title_settings_barcode_templates_sn_type_string
            DATE -> R.string.title_settings_barcode_templates_sn_type_date
        }
        return resourcesProvider.getString(resId)
    }

    companion object {
        /**
         * The match is on value, so getByValue(2) returns null because only 0 and 1 exist.
         */
        fun getByValue(value: Int) = BarcodeTemplateSnType.values().firstOrNull { it.value == value }
    }
}
