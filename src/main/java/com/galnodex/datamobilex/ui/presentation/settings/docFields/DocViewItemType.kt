/*
 * Maps each optional document-view field to its display label, its hint text and its own show flag
 * in a DocViewEntity, and reads or writes that flag across a set of document filters. Each
 * DMDocFilters key in a filters map holds its own DocViewEntity, so one constant's flag can be on
 * for some filters and off for others. The private isEnableItemInDocView reads the flag for the
 * constant it is called on. getFiltersText and getEnableFiltersIndexes use it to report which
 * allowed filters have the flag on. getChangedDocViewsMap goes the other way: it takes an index
 * list of the same shape and writes the flag back onto the entities in place.
 */
package com.galnodex.datamobilex.ui.presentation.settings.docFields

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.settings.ArtAttrsSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity

/**
 * Each constant stands for one show flag in DocViewEntity. sortNumber runs from 1 to 44 in
 * declaration order with no gaps or repeats, so sorting by it gives the declaration order. Every
 * when block below lists all 44 constants with no else branch, so adding a constant fails
 * compilation until each of the four mappings handles it.
 */
enum class DocViewItemType(val sortNumber: Int) {
    TASK_SELECTED(1),
    LOST_SELECT(2),
    SELECTED_BY_TASK(3),
    LIMIT(4),

    BARCODE(5),
    KIZ(6),
    BOX(7),
    PACK(8),
    CELL(9),
    SN(10),

    /**
     * The ten ROW_ATTR constants use the isShowRowAttrN flags and fixed string resources. They are
     * separate from the ATTR1..ATTR10 group further down, whose labels come from
     * ArtAttrsSettingsEntity.
     */
    ROW_ATTR1(11),
    ROW_ATTR2(12),
    ROW_ATTR3(13),
    ROW_ATTR4(14),
    ROW_ATTR5(15),
    ROW_ATTR6(16),
    ROW_ATTR7(17),
    ROW_ATTR8(18),
    ROW_ATTR9(19),
    ROW_ATTR10(20),

    PRICE(21),
    SUM_OF_ALL(22),
    LOG_ROWS_COUNT(23),
    COMMENT(24),
    ROW_NUMBER(25),

    /**
     * ATTR1..ATTR10 are the only constants whose label depends on data passed in and not only on a
     * string resource (see stringValue).
     */
    ATTR1(26),
    ATTR2(27),
    ATTR3(28),
    ATTR4(29),
    ATTR5(30),
    ATTR6(31),
    ATTR7(32),
    ATTR8(33),
    ATTR9(34),
    ATTR10(35),
    ART_ADDITIONAL_PRICE_1(36),
    ART_ADDITIONAL_PRICE_2(37),
    ART_ADDITIONAL_PRICE_3(38),

    EGAIS_MANUFACTURER(39),
    EGAIS_IMPORTER(40),
    EGAIS_ALCOCODE(41),
    EGAIS_PERCENT_ALCO(42),
    EGAIS_CAPACITY(43),
    EGAIS_TYPE_ALCO(44);

    /**
     * Returns the label for this field. Most constants read a fixed string resource. The ATTR
     * constants read the matching name from attrs and fall back to the default attribute settings
     * when it is null. Because of the trailing orEmpty, the caller gets an empty string instead of
     * null.
     */
    fun stringValue(
        resourcesProvider: ResourcesProvider,
        attrs: ArtAttrsSettingsEntity,
    ): String {
        // The when yields a nullable String because the ATTR branches can be null. orEmpty after
        // the block turns a null from any branch into "", so the return type stays non-null.
        return when (this) {
            SUM_OF_ALL -> {
                resourcesProvider.getString(R.string.title_settings_doc_view_cost)
            }

            BARCODE -> resourcesProvider.getString(R.string.title_settings_doc_view_barcode)
            KIZ -> resourcesProvider.getString(R.string.title_settings_doc_view_kiz)
            TASK_SELECTED -> resourcesProvider.getString(R.string.title_settings_doc_view_task_selected)
            LOST_SELECT -> resourcesProvider.getString(R.string.title_settings_doc_view_lost)
            LIMIT -> resourcesProvider.getString(R.string.title_settings_doc_view_limit)
            SN -> resourcesProvider.getString(R.string.title_settings_doc_view_sn)
            PRICE -> resourcesProvider.getString(R.string.title_settings_doc_view_price)
            CELL -> resourcesProvider.getString(R.string.title_settings_doc_view_cell)
            PACK -> resourcesProvider.getString(R.string.title_settings_doc_view_pack)
            BOX -> resourcesProvider.getString(R.string.title_settings_doc_view_box)
            COMMENT -> resourcesProvider.getString(R.string.title_doc_comment)
            LOG_ROWS_COUNT -> resourcesProvider.getString(R.string.title_settings_doc_view_log_rows_qty)
            ROW_NUMBER -> resourcesProvider.getString(R.string.title_settings_doc_view_row_number)
            // The elvis builds a whole new default ArtAttrsSettingsEntity from resourcesProvider
            // on each null hit and reads only one field of it. If both the configured and the
            // default attr1 are null, the orEmpty below returns "".
            ATTR1 -> attrs.attr1 ?: ArtAttrsSettingsEntity.default(resourcesProvider).attr1
            ATTR2 -> attrs.attr2 ?: ArtAttrsSettingsEntity.default(resourcesProvider).attr2
            ATTR3 -> attrs.attr3 ?: ArtAttrsSettingsEntity.default(resourcesProvider).attr3
            ATTR4 -> attrs.attr4 ?: ArtAttrsSettingsEntity.default(resourcesProvider).attr4
            ATTR5 -> attrs.attr5 ?: ArtAttrsSettingsEntity.default(resourcesProvider).attr5
            ATTR6 -> attrs.attr6 ?: ArtAttrsSettingsEntity.default(resourcesProvider).attr6
            ATTR7 -> attrs.attr7 ?: ArtAttrsSettingsEntity.default(resourcesProvider).attr7
            ATTR8 -> attrs.attr8 ?: ArtAttrsSettingsEntity.default(resourcesProvider).attr8
            ATTR9 -> attrs.attr9 ?: ArtAttrsSettingsEntity.default(resourcesProvider).attr9
            ATTR10 -> attrs.attr10 ?: ArtAttrsSettingsEntity.default(resourcesProvider).attr10
            EGAIS_MANUFACTURER -> resourcesProvider.getString(R.string.title_settings_doc_view_egais_manufacturer)
            EGAIS_IMPORTER -> resourcesProvider.getString(R.string.title_settings_doc_view_egais_importer)
            EGAIS_ALCOCODE -> resourcesProvider.getString(R.string.title_settings_doc_view_egais_alcocode)
            EGAIS_PERCENT_ALCO -> resourcesProvider.getString(R.string.title_settings_doc_view_egais_percent_alco)
            EGAIS_CAPACITY -> resourcesProvider.getString(R.string.title_settings_doc_view_egais_capacity)
            EGAIS_TYPE_ALCO -> resourcesProvider.getString(R.string.title_settings_doc_view_egais_type_alco)
            // Unlike ATTR1..ATTR10, the ROW_ATTR labels do not look at attrs. They always come
            // from the fixed doc-details string resources, numbered 1 to 10 to match the constant.
            ROW_ATTR1 -> resourcesProvider.getString(R.string.title_settings_base_ui_doc_details_attr_name_1)
            ROW_ATTR2 -> resourcesProvider.getString(R.string.title_settings_base_ui_doc_details_attr_name_2)
            ROW_ATTR3 -> resourcesProvider.getString(R.string.title_settings_base_ui_doc_details_attr_name_3)
            ROW_ATTR4 -> resourcesProvider.getString(R.string.title_settings_base_ui_doc_details_attr_name_4)
            ROW_ATTR5 -> resourcesProvider.getString(R.string.title_settings_base_ui_doc_details_attr_name_5)
            ROW_ATTR6 -> resourcesProvider.getString(R.string.title_settings_base_ui_doc_details_attr_name_6)
            ROW_ATTR7 -> resourcesProvider.getString(R.string.title_settings_base_ui_doc_details_attr_name_7)
            ROW_ATTR8 -> resourcesProvider.getString(R.string.title_settings_base_ui_doc_details_attr_name_8)
            ROW_ATTR9 -> resourcesProvider.getString(R.string.title_settings_base_ui_doc_details_attr_name_9)
            ROW_ATTR10 -> resourcesProvider.getString(R.string.title_settings_base_ui_doc_details_attr_name_10)
            SELECTED_BY_TASK -> resourcesProvider.getString(R.string.title_settings_doc_view_selected_by_task)
            ART_ADDITIONAL_PRICE_1 -> resourcesProvider.getString(R.string.title_settings_doc_view_art_additional_price_1)
            ART_ADDITIONAL_PRICE_2 -> resourcesProvider.getString(R.string.title_settings_doc_view_art_additional_price_2)
            ART_ADDITIONAL_PRICE_3 -> resourcesProvider.getString(R.string.title_settings_doc_view_art_additional_price_3)
        }.orEmpty()
    }

    /**
     * Returns the explanatory hint for this field, one string resource per constant. Unlike
     * stringValue there is no orEmpty, so the result is whatever getString returns for that
     * resource.
     */
    fun hintValue(resourcesProvider: ResourcesProvider): String {
        return when (this) {
            SUM_OF_ALL -> {
                resourcesProvider.getString(R.string.hint_settings_base_ui_fields_docs_is_show_sum_of_all)
            }

            BARCODE -> resourcesProvider.getString(R.string.hint_settings_base_ui_fields_docs_is_show_barcode)
            KIZ -> resourcesProvider.getString(R.string.hint_settings_base_ui_fields_docs_is_show_kiz)
            TASK_SELECTED -> resourcesProvider.getString(R.string.hint_settings_base_ui_fields_docs_is_show_task_selected)
            LOST_SELECT -> resourcesProvider.getString(R.string.hint_settings_base_ui_fields_docs_is_show_lost)
            LIMIT -> resourcesProvider.getString(R.string.hint_settings_base_ui_fields_docs_is_show_limit)
            SN -> resourcesProvider.getString(R.string.hint_settings_base_ui_fields_docs_is_show_sn)
            PRICE -> resourcesProvider.getString(R.string.hint_settings_base_ui_fields_docs_is_show_price)
            CELL -> resourcesProvider.getString(R.string.hint_settings_base_ui_fields_docs_is_show_cell)
            PACK -> resourcesProvider.getString(R.string.hint_settings_base_ui_fields_docs_is_show_pack)
            BOX -> resourcesProvider.getString(R.string.hint_settings_base_ui_fields_docs_is_show_box)
            COMMENT -> resourcesProvider.getString(R.string.hint_settings_base_ui_fields_docs_is_show_comment)
            LOG_ROWS_COUNT -> resourcesProvider.getString(R.string.hint_settings_base_ui_fields_docs_is_show_log_rows_qty)
            ROW_NUMBER -> resourcesProvider.getString(R.string.hint_settings_base_ui_fields_docs_is_show_row_number)
            // The ATTR hints use the arts_is_show_attr resources, while the ROW_ATTR hints below
            // use the doc_details resources. The two attribute groups stay distinct in hints as
            // well as in labels.
            ATTR1 -> resourcesProvider.getString(R.string.hint_settings_base_ui_fields_arts_is_show_attr_1)
            ATTR2 -> resourcesProvider.getString(R.string.hint_settings_base_ui_fields_arts_is_show_attr_2)
            ATTR3 -> resourcesProvider.getString(R.string.hint_settings_base_ui_fields_arts_is_show_attr_3)
            ATTR4 -> resourcesProvider.getString(R.string.hint_settings_base_ui_fields_arts_is_show_attr_4)
            ATTR5 -> resourcesProvider.getString(R.string.hint_settings_base_ui_fields_arts_is_show_attr_5)
            ATTR6 -> resourcesProvider.getString(R.string.hint_settings_base_ui_fields_arts_is_show_attr_6)
            ATTR7 -> resourcesProvider.getString(R.string.hint_settings_base_ui_fields_arts_is_show_attr_7)
            ATTR8 -> resourcesProvider.getString(R.string.hint_settings_base_ui_fields_arts_is_show_attr_8)
            ATTR9 -> resourcesProvider.getString(R.string.hint_settings_base_ui_fields_arts_is_show_attr_9)
            ATTR10 -> resourcesProvider.getString(R.string.hint_settings_base_ui_fields_arts_is_show_attr_10)
            EGAIS_MANUFACTURER -> resourcesProvider.getString(R.string.hint_settings_base_ui_fields_docs_is_show_egais_manufacturer)
            EGAIS_IMPORTER -> resourcesProvider.getString(R.string.hint_settings_base_ui_fields_docs_is_show_egais_importer)
            EGAIS_ALCOCODE -> resourcesProvider.getString(R.string.hint_settings_base_ui_fields_docs_is_show_egais_alcocode)
            // This resource name carries an extra "task" segment that the other EGAIS hint names
            // lack. It is used exactly as written.
            EGAIS_PERCENT_ALCO -> resourcesProvider.getString(R.string.hint_settings_base_ui_fields_docs_is_show_task_egais_percent_alco)
            EGAIS_CAPACITY -> resourcesProvider.getString(R.string.hint_settings_base_ui_fields_docs_is_show_egais_capacity)
            EGAIS_TYPE_ALCO -> resourcesProvider.getString(R.string.hint_settings_base_ui_fields_docs_is_show_egais_type_alco)
            ROW_ATTR1 -> resourcesProvider.getString(R.string.hint_settings_base_ui_doc_details_attr_name_1)
            ROW_ATTR2 -> resourcesProvider.getString(R.string.hint_settings_base_ui_doc_details_attr_name_2)
            ROW_ATTR3 -> resourcesProvider.getString(R.string.hint_settings_base_ui_doc_details_attr_name_3)
            ROW_ATTR4 -> resourcesProvider.getString(R.string.hint_settings_base_ui_doc_details_attr_name_4)
            ROW_ATTR5 -> resourcesProvider.getString(R.string.hint_settings_base_ui_doc_details_attr_name_5)
            ROW_ATTR6 -> resourcesProvider.getString(R.string.hint_settings_base_ui_doc_details_attr_name_6)
            ROW_ATTR7 -> resourcesProvider.getString(R.string.hint_settings_base_ui_doc_details_attr_name_7)
            ROW_ATTR8 -> resourcesProvider.getString(R.string.hint_settings_base_ui_doc_details_attr_name_8)
            ROW_ATTR9 -> resourcesProvider.getString(R.string.hint_settings_base_ui_doc_details_attr_name_9)
            ROW_ATTR10 -> resourcesProvider.getString(R.string.hint_settings_base_ui_doc_details_attr_name_10)
            SELECTED_BY_TASK -> resourcesProvider.getString(R.string.hint_settings_base_ui_fields_docs_is_show_selected_by_task)
            ART_ADDITIONAL_PRICE_1 -> resourcesProvider.getString(R.string.hint_settings_base_ui_fields_docs_is_show_art_additional_price_1)
            ART_ADDITIONAL_PRICE_2 -> resourcesProvider.getString(R.string.hint_settings_base_ui_fields_docs_is_show_art_additional_price_2)
            ART_ADDITIONAL_PRICE_3 -> resourcesProvider.getString(R.string.hint_settings_base_ui_fields_docs_is_show_art_additional_price_3)
        }
    }

    /**
     * Builds a newline-separated list of the labels of every allowed filter whose DocViewEntity
     * has this constant's flag on. For example, with allowedFilters [A, B, C], where A and C have
     * the flag set and B is off or missing, the result is "label(A)\nlabel(C)". If none match, the
     * result is "".
     */
    fun getFiltersText(
        filters: Map<DMDocFilters, DocViewEntity?>,
        allowedFilters: List<DMDocFilters>,
        resourcesProvider: ResourcesProvider,
    ): String {
        val sb = StringBuilder()
        // associateWith keys the result by allowedFilters in list order, so the output follows
        // allowedFilters and not the order of the filters map. A filter absent from filters gets a
        // null value, which counts as disabled. A filter listed twice in allowedFilters becomes a
        // single entry.
        val filtersMap = allowedFilters.associateWith { filters[it] }
        filtersMap.entries.forEach { entry ->
            if (isEnableItemInDocView(entry.value)) {
                // A newline goes after every matching label, including the last one. The trailing
                // newline is removed afterwards instead of placing separators between items.
                sb.append(entry.key.stringValue(resourcesProvider) + "\n")
            }
        }
        // The last "\n" in the builder is always the one appended after the final label, so
        // deleting it leaves the labels joined by single newlines. The contains check skips the
        // delete when nothing was appended, because lastIndexOf would return -1 on an empty
        // builder.
        if (sb.contains("\n")) sb.deleteCharAt(sb.lastIndexOf("\n"))
        return sb.toString()
    }

    /**
     * Returns the zero-based positions of the allowed filters whose DocViewEntity has this
     * constant's flag on. For example, allowedFilters [A, B, C] with only B and C enabled gives
     * [1, 2]. The positions are taken from the deduplicated map and not from the raw list. They
     * match positions in allowedFilters only when that list has no repeats, which is also how
     * getChangedDocViewsMap reads its index list.
     */
    fun getEnableFiltersIndexes(
        filters: Map<DMDocFilters, DocViewEntity?>,
        allowedFilters: List<DMDocFilters>,
    ): List<Int> {
        // The map is built the same way as in getFiltersText, so the index order here matches the
        // line order of the text that method produces for the same arguments.
        val filtersMap = allowedFilters.associateWith { filters[it] }
        return buildList {
            filtersMap.entries.forEachIndexed { index, entry ->
                if (isEnableItemInDocView(entry.value)) {
                    add(index)
                }
            }
        }
    }

    /**
     * Writes this constant's flag onto the DocViewEntity of every allowed filter. The flag becomes
     * true for positions listed in enabledFilters and false for all other positions. Then docOutId
     * and templateId are stamped on every non-null entity in the map. The entities are changed in
     * place, and the same map instance that was passed in is returned. As a result, any other
     * holder of those entities sees the change too.
     */
    fun getChangedDocViewsMap(
        filtersMap: Map<DMDocFilters, DocViewEntity?>,
        allowedFilters: List<DMDocFilters>,
        enabledFilters: List<Int>?,
        docOutId: String? = null,
        templateId: String? = null,
    ): Map<DMDocFilters, DocViewEntity?> {
        // Here the index is the position in allowedFilters itself, not in a deduplicated map. For
        // example, with allowedFilters [A, B, C] and enabledFilters [0, 2], A and C get true and B
        // gets false.
        allowedFilters.forEachIndexed { index, filter ->
            val filterItem = filtersMap[filter]
            // A null enabledFilters turns the flag off on every allowed filter. An index with no
            // matching position, such as 5 for a three-item list, has no effect.
            val isEnableFilter = enabledFilters?.contains(index) ?: false
            // The branch depends only on this constant, so every iteration sets the same flag.
            // Only the target entity and the value change. An allowed filter with no entity in the
            // map yields a null filterItem, and the safe call skips it without creating an entry.
            when (this) {
                ATTR1 -> {
                    filterItem?.isShowAttr1 = isEnableFilter
                }

                ATTR2 -> {
                    filterItem?.isShowAttr2 = isEnableFilter
                }

                ATTR3 -> {
                    filterItem?.isShowAttr3 = isEnableFilter
                }

                ATTR4 -> {
                    filterItem?.isShowAttr4 = isEnableFilter
                }

                ATTR5 -> {
                    filterItem?.isShowAttr5 = isEnableFilter
                }

                ATTR6 -> {
                    filterItem?.isShowAttr6 = isEnableFilter
                }

                ATTR7 -> {
                    filterItem?.isShowAttr7 = isEnableFilter
                }

                ATTR8 -> {
                    filterItem?.isShowAttr8 = isEnableFilter
                }

                ATTR9 -> {
                    filterItem?.isShowAttr9 = isEnableFilter
                }

                ATTR10 -> {
                    filterItem?.isShowAttr10 = isEnableFilter
                }

                BARCODE -> {
                    filterItem?.isShowBarcode = isEnableFilter
                }

                BOX -> {
                    filterItem?.isShowBox = isEnableFilter
                }

                CELL -> {
                    filterItem?.isShowCell = isEnableFilter
                }

                COMMENT -> {
                    // COMMENT controls isShowTaskComment. This is the same field
                    // isEnableItemInDocView reads for COMMENT, so a value written here reads back
                    // the same.
                    filterItem?.isShowTaskComment = isEnableFilter
                }

                KIZ -> {
                    filterItem?.isShowKiz = isEnableFilter
                }

                LIMIT -> {
                    filterItem?.isShowLimit = isEnableFilter
                }

                LOG_ROWS_COUNT -> {
                    filterItem?.isShowLogRowsCount = isEnableFilter
                }

                PACK -> {
                    filterItem?.isShowPack = isEnableFilter
                }

                PRICE -> {
                    filterItem?.isShowPrice = isEnableFilter
                }

                SN -> {
                    filterItem?.isShowSN = isEnableFilter
                }

                SUM_OF_ALL -> {
                    filterItem?.isShowSumOfAll = isEnableFilter
                }

                TASK_SELECTED -> {
                    filterItem?.isShowTaskSelected = isEnableFilter
                }

                LOST_SELECT -> {
                    filterItem?.isShowLostSelect = isEnableFilter
                }

                ROW_NUMBER -> {
                    filterItem?.isShowRowNumber = isEnableFilter
                }

                ROW_ATTR1 -> {
                    filterItem?.isShowRowAttr1 = isEnableFilter
                }

                ROW_ATTR2 -> {
                    filterItem?.isShowRowAttr2 = isEnableFilter
                }

                ROW_ATTR3 -> {
                    filterItem?.isShowRowAttr3 = isEnableFilter
                }

                ROW_ATTR4 -> {
                    filterItem?.isShowRowAttr4 = isEnableFilter
                }

                ROW_ATTR5 -> {
                    filterItem?.isShowRowAttr5 = isEnableFilter
                }

                ROW_ATTR6 -> {
                    filterItem?.isShowRowAttr6 = isEnableFilter
                }

                ROW_ATTR7 -> {
                    filterItem?.isShowRowAttr7 = isEnableFilter
                }

                ROW_ATTR8 -> {
                    filterItem?.isShowRowAttr8 = isEnableFilter
                }

                ROW_ATTR9 -> {
                    filterItem?.isShowRowAttr9 = isEnableFilter
                }

                ROW_ATTR10 -> {
                    filterItem?.isShowRowAttr10 = isEnableFilter
                }

                EGAIS_MANUFACTURER -> {
                    filterItem?.isShowEgaisManufacturer = isEnableFilter
                }

                EGAIS_IMPORTER -> {
                    filterItem?.isShowEgaisImporter = isEnableFilter
                }

                EGAIS_ALCOCODE -> {
                    filterItem?.isShowEgaisAlcocode = isEnableFilter
                }

                EGAIS_PERCENT_ALCO -> {
                    filterItem?.isShowEgaisPercentAlco = isEnableFilter
                }

                EGAIS_CAPACITY -> {
                    filterItem?.isShowEgaisCapacity = isEnableFilter
                }

                EGAIS_TYPE_ALCO -> {
                    filterItem?.isShowEgaisTypeAlco = isEnableFilter
                }

                SELECTED_BY_TASK -> {
                    filterItem?.isShowSelectedByTask = isEnableFilter
                }

                ART_ADDITIONAL_PRICE_1 -> {
                    filterItem?.isShowArtAdditionalPrice1 = isEnableFilter
                }

                ART_ADDITIONAL_PRICE_2 -> {
                    filterItem?.isShowArtAdditionalPrice2 = isEnableFilter
                }

                ART_ADDITIONAL_PRICE_3 -> {
                    filterItem?.isShowArtAdditionalPrice3 = isEnableFilter
                }
            }
        }
        // This loop runs over the whole map, including keys that are not in allowedFilters, so
        // every entity ends up with the same docOutId and templateId. With the default arguments
        // both fields are set to null, which overwrites any earlier values.
        filtersMap.entries.forEach {
            it.value?.docOutId = docOutId
            it.value?.templateId = templateId
        }
        // The return value is the parameter object itself, now carrying the changed flags and ids.
        return filtersMap
    }

    /**
     * Reads the show flag that belongs to this constant. A null docView gives false. Comparing
     * with true means that a false flag, or a null one if the property is nullable, also counts as
     * disabled.
     */
    private fun isEnableItemInDocView(docView: DocViewEntity?): Boolean {
        // This when pairs each constant with the same DocViewEntity property that
        // getChangedDocViewsMap writes for it. The two methods must stay in step, so a flag
        // written for a constant is the one read back for it.
        return when (this) {
            BARCODE -> docView?.isShowBarcode == true
            BOX -> docView?.isShowBox == true
            CELL -> docView?.isShowCell == true
            COMMENT -> docView?.isShowTaskComment == true
            KIZ -> docView?.isShowKiz == true
            LIMIT -> docView?.isShowLimit == true
            LOG_ROWS_COUNT -> docView?.isShowLogRowsCount == true
            PACK -> docView?.isShowPack == true
            PRICE -> docView?.isShowPrice == true
            SN -> docView?.isShowSN == true
            SUM_OF_ALL -> docView?.isShowSumOfAll == true
            TASK_SELECTED -> docView?.isShowTaskSelected == true
            LOST_SELECT -> docView?.isShowLostSelect == true
            ROW_NUMBER -> docView?.isShowRowNumber == true

            ATTR1 -> docView?.isShowAttr1 == true
            ATTR2 -> docView?.isShowAttr2 == true
            ATTR3 -> docView?.isShowAttr3 == true
            ATTR4 -> docView?.isShowAttr4 == true
            ATTR5 -> docView?.isShowAttr5 == true
            ATTR6 -> docView?.isShowAttr6 == true
            ATTR7 -> docView?.isShowAttr7 == true
            ATTR8 -> docView?.isShowAttr8 == true
            ATTR9 -> docView?.isShowAttr9 == true
            ATTR10 -> docView?.isShowAttr10 == true

            ROW_ATTR1 -> docView?.isShowRowAttr1 == true
            ROW_ATTR2 -> docView?.isShowRowAttr2 == true
            ROW_ATTR3 -> docView?.isShowRowAttr3 == true
            ROW_ATTR4 -> docView?.isShowRowAttr4 == true
            ROW_ATTR5 -> docView?.isShowRowAttr5 == true
            ROW_ATTR6 -> docView?.isShowRowAttr6 == true
            ROW_ATTR7 -> docView?.isShowRowAttr7 == true
            ROW_ATTR8 -> docView?.isShowRowAttr8 == true
            ROW_ATTR9 -> docView?.isShowRowAttr9 == true
            ROW_ATTR10 -> docView?.isShowRowAttr10 == true

            EGAIS_MANUFACTURER -> docView?.isShowEgaisManufacturer == true
            EGAIS_IMPORTER -> docView?.isShowEgaisImporter == true
            EGAIS_ALCOCODE -> docView?.isShowEgaisAlcocode == true
            EGAIS_PERCENT_ALCO -> docView?.isShowEgaisPercentAlco == true
            EGAIS_CAPACITY -> docView?.isShowEgaisCapacity == true
            EGAIS_TYPE_ALCO -> docView?.isShowEgaisTypeAlco == true
            SELECTED_BY_TASK -> docView?.isShowSelectedByTask == true
            ART_ADDITIONAL_PRICE_1 -> docView?.isShowArtAdditionalPrice1 == true
            ART_ADDITIONAL_PRICE_2 -> docView?.isShowArtAdditionalPrice2 == true
            ART_ADDITIONAL_PRICE_3 -> docView?.isShowArtAdditionalPrice3 == true
        }
    }
}
