/*
 * Maps each barcode template settings group to the localized text shown for it. The GroupType
 * constants name the groups, and two extension functions in the companion turn a constant into a
 * string resource id through a when expression, then resolve it with ResourcesProvider.
 * stringValue always yields a title, while stringHintValue yields a hint or null. Only the BARCODE
 * group reads the optional BarcodeTemplateType to pick wording per template kind, and every other
 * group ignores it.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.BarcodeTemplateType
import com.galnodex.datamobilex.core.manager.ResourcesProvider

/**
 * Each constant is one group of template settings; a new constant needs a title branch in
 * stringValue, while a hint branch is optional.
 */
enum class GroupType {
    COMMON,
    BARCODE,
    USER_ART_BARCODE,
    KG,
    GM,
    IS_USE_TARE_WEIGHT,
    SN,
    QTY,
    PRICE_RUB,
    PRICE_CENT,
    PREFIX;

    /**
     * Both functions are extensions declared inside the companion, so outside the enum a call site
     * needs the companion in scope, for example by importing GroupType.Companion.stringValue.
     */
    companion object {
        /**
         * Возвращает локализованное строковое значение для заданного типа группы.
         *
         * @param resourcesProvider Провайдер ресурсов для доступа к строковым значениям.
         * @param templateType Тип шаблона, который влияет на выбор строкового значения для [BARCODE].
         * @return Локализованное строковое значение, соответствующее типу группы.
         */
        fun GroupType.stringValue(
            resourcesProvider: ResourcesProvider,
            templateType: BarcodeTemplateType? = null
        ): String = resourcesProvider.getString(
            when (this) {
                // This when has no else branch and is used as an expression, so it must cover
                // every GroupType constant, and a new constant fails to compile until it is mapped
                // here.
                COMMON -> R.string.title_settings_barcode_template_common
                // ART, ART_OLD and PRICE share one title, and a null templateType (the default) or
                // any type not listed falls to the generic barcode title; for example
                // BARCODE.stringValue(provider) gives the generic title, while passing CELL gives
                // the cell title.
                BARCODE -> when (templateType) {
                    BarcodeTemplateType.ART,
                    BarcodeTemplateType.ART_OLD,
                    BarcodeTemplateType.PRICE -> R.string.title_settings_barcode_template_barcode_type_art
                    BarcodeTemplateType.CELL -> R.string.title_settings_barcode_template_barcode_type_cell
                    BarcodeTemplateType.SN -> R.string.title_settings_barcode_template_barcode_type_sn
                    BarcodeTemplateType.BOX -> R.string.title_settings_barcode_template_barcode_type_box
                    BarcodeTemplateType.DOC -> R.string.title_settings_barcode_template_barcode_type_doc
                    BarcodeTemplateType.CLIENT -> R.string.title_settings_barcode_template_barcode_type_client
                    BarcodeTemplateType.PACK -> R.string.title_settings_barcode_template_barcode_type_pack
                    BarcodeTemplateType.USER -> R.string.title_settings_barcode_template_barcode_type_user
                    BarcodeTemplateType.PALLET -> R.string.title_settings_barcode_template_barcode_type_pallet
                    else -> R.string.title_settings_barcode_template_barcode
                }

                // USER_ART_BARCODE gets a title but has no branch in stringHintValue, so its hint
                // is null.
                USER_ART_BARCODE -> R.string.title_settings_barcode_template_user_art_barcode
                KG -> R.string.title_settings_barcode_template_kg
                GM -> R.string.title_settings_barcode_template_gm
                IS_USE_TARE_WEIGHT -> R.string.title_settings_barcode_template_is_use_tare_weight
                SN -> R.string.title_settings_barcode_template_sn
                QTY -> R.string.title_settings_barcode_template_qty
                PRICE_RUB -> R.string.title_settings_barcode_template_rub
                PRICE_CENT -> R.string.title_settings_barcode_template_cent
                PREFIX -> R.string.title_settings_barcode_template_prefix
            }
        )

        /**
         * Возвращает локализованное подсказочное значение для заданного типа группы.
         *
         * @param resourcesProvider Провайдер ресурсов для доступа к строковым значениям.
         * @param templateType Тип шаблона, который влияет на выбор подсказочного значения для [BARCODE].
         * @return Локализованное подсказочное значение, или null, если подсказка не задана.
         */
        fun GroupType.stringHintValue(
            resourcesProvider: ResourcesProvider,
            templateType: BarcodeTemplateType? = null
        ): String? = when (this) {
            // Unlike stringValue, this when ends in else -> null, so groups without a hint branch,
            // and any constant added later, yield null and the ?.let below skips the getString
            // call.
            COMMON -> R.string.hint_settings_barcode_template_common
            // The template type grouping here matches the one in stringValue; changing one without
            // the other gives a title and a hint for different kinds.
            BARCODE -> when (templateType) {
                BarcodeTemplateType.ART,
                BarcodeTemplateType.ART_OLD,
                BarcodeTemplateType.PRICE -> R.string.hint_settings_barcode_template_barcode_type_art
                BarcodeTemplateType.CELL -> R.string.hint_settings_barcode_template_barcode_type_cell
                BarcodeTemplateType.SN -> R.string.hint_settings_barcode_template_barcode_type_sn
                BarcodeTemplateType.BOX -> R.string.hint_settings_barcode_template_barcode_type_box
                BarcodeTemplateType.DOC -> R.string.hint_settings_barcode_template_barcode_type_doc
                BarcodeTemplateType.CLIENT -> R.string.hint_settings_barcode_template_barcode_type_client
                BarcodeTemplateType.PACK -> R.string.hint_settings_barcode_template_barcode_type_pack
                BarcodeTemplateType.USER -> R.string.hint_settings_barcode_template_barcode_type_user
                BarcodeTemplateType.PALLET -> R.string.hint_settings_barcode_template_barcode_type_pallet
                else -> R.string.hint_settings_barcode_template_barcode
            }

            // From here on the hint ignores templateType, which is read only inside the BARCODE
            // branch.
            KG -> R.string.hint_settings_barcode_template_kg
            GM -> R.string.hint_settings_barcode_template_gm
            IS_USE_TARE_WEIGHT -> R.string.hint_settings_barcode_template_is_use_tare_weight
            SN -> R.string.hint_settings_barcode_template_sn
            QTY -> R.string.hint_settings_barcode_template_qty
            PRICE_RUB -> R.string.hint_settings_barcode_template_rub
            PRICE_CENT -> R.string.hint_settings_barcode_template_cent
            PREFIX -> R.string.title_settings_barcode_template_prefix_value
            else -> null
        }?.let { resourcesProvider.getString(it) }
    }
}
