/*
 * Lists the kinds of barcode template, each keyed by an integer value. Values read locally go
 * through getByValue, which falls back to NONE. Values from the server are shifted up by one
 * before that lookup. Labels come from string resources through a companion extension, with a
 * plain static overload for callers that cannot use the extension.
 */
package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

// Типы шаблонов штрихкодов
enum class BarcodeTemplateType(val value: Int) {
    NONE(0), // none
    ART_OLD(1), // ART_OLD
    CELL(2), // cell
    SN(3), // sn
    BOX(4), // ящик
    DOC(5), // doc
    CLIENT(6), // client
    PACK(7),
    USER(8),
    PALLET(9), // паллета
    USER_TEMPLATE(10),
    PRICE(11), // ценник
    ART(12); // art

    companion object {
        /**
         * This extension is declared inside the companion, so it can be called as
         * template.stringValue(...) only where the companion's members are in scope.
         */
        fun BarcodeTemplateType.stringValue(resourcesProvider: ResourcesProvider): String {
            val resId = when (this) {
                NONE -> R.string.title_settings_barcode_templates_type_none
                ART_OLD -> R.string.title_settings_barcode_templates_type_art_old
                CELL -> R.string.title_settings_barcode_templates_type_cell
                SN -> R.string.title_settings_barcode_templates_type_sn
                BOX -> R.string.title_settings_barcode_templates_type_box
                DOC -> R.string.title_settings_barcode_templates_type_doc
                CLIENT -> R.string.title_settings_barcode_templates_type_client
                PACK -> R.string.title_settings_barcode_templates_type_pack
                USER -> R.string.title_settings_barcode_templates_type_user
                PALLET -> R.string.title_settings_barcode_templates_type_pallet
                USER_TEMPLATE -> R.string.title_settings_barcode_templates_type_user_template
                PRICE -> R.string.title_settings_barcode_templates_type_price
                ART -> R.string.title_settings_barcode_templates_type_art
            }
            return resourcesProvider.getString(resId)
        }

        /**
         * The extension and this overload would both compile to a method taking
         * (BarcodeTemplateType, ResourcesProvider), so the JVM name is changed to avoid a
         * signature clash.
         */
        @JvmName("stringValueOf")
        fun stringValue(templateType: BarcodeTemplateType, resourcesProvider: ResourcesProvider): String =
            templateType.stringValue(resourcesProvider)

        /**
         * Unknown values fall back to NONE, never to null. Through getByValueFromRemote, remote 11
         * becomes local 12 (ART), while remote 12 becomes 13 and falls to NONE.
         */
        fun getByValue(value: Int) =
            BarcodeTemplateType.values().firstOrNull { it.value == value } ?: NONE

        // Значения с сервера смещены на единицу относительно локальных
        fun getByValueFromRemote(valueFromRemote: Int) = getByValue(valueFromRemote + 1)

        /**
         * A new list is built on every read. It holds 12 of the 13 entries, leaves out NONE, and
         * starts with ART and ART_OLD.
         */
        val sortedBarcodeTemplateTypes: List<BarcodeTemplateType>
            get() = listOf(ART,ART_OLD,
                PACK, BOX, PALLET,
                CELL, SN, DOC,
                CLIENT, USER, USER_TEMPLATE,
                PRICE
            )
    }
}
