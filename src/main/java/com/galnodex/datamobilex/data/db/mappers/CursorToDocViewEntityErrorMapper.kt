/*
 * Fills a DocViewEntity with a document's view settings from the current cursor row. It reads
 * identifiers, a filter enum and a long run of boolean display flags, one column per property. The
 * class carries Kotlin's @Deprecated annotation, so by default any use produces a compiler warning
 * showing its message.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.data.db.extensions.getBooleanValue
import com.galnodex.datamobilex.data.db.extensions.getIntValue
import com.galnodex.datamobilex.data.db.extensions.getStringValue
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity

/**
 * Маппер данных DocViewEntity из Cursor объекта в DocViewEntity объект
 */
@Deprecated(message = "Не используйте данный класс, https://tracker.example/project/110014/2994778/3491849")
class CursorToDocViewEntityErrorMapper : ICursorToDataMapper<DocViewEntity> {

    /**
     * Every property is set inside apply on a fresh DocViewEntity, so any property not listed here
     * keeps its constructor default. Each is_show_* column is read through getBooleanValue.
     */
    override fun map(cursor: Cursor): DocViewEntity {
        return DocViewEntity().apply {
            // id is read as an Int here. The doc_id column is stored in docOutId, not in a
            // property named docId.
            id = cursor.getIntValue("id")
            docOutId = cursor.getStringValue("doc_id")
            templateId = cursor.getStringValue("template_id")
            // The filter is stored as an integer id in doc_filter_type and converted through
            // DMDocFilters.getById.
            docFilter = DMDocFilters.getById(cursor.getIntValue("doc_filter_type"))
            isCanEdit = cursor.getBooleanValue("is_can_edit")
            isShowSumOfAll = cursor.getBooleanValue("is_show_sum_of_all")
            isShowBarcode = cursor.getBooleanValue("is_show_barcode")
            isShowKiz = cursor.getBooleanValue("is_show_kiz")
            isShowTaskSelected = cursor.getBooleanValue("is_show_task_selected")
            isShowLostSelect = cursor.getBooleanValue("is_show_lost_select")
            isShowSelectedByTask = cursor.getBooleanValue("is_show_selected_by_task")
            isShowLimit = cursor.getBooleanValue("is_show_limit")
            isShowSN = cursor.getBooleanValue("is_show_sn")
            isShowTaskComment = cursor.getBooleanValue("is_show_task_comment")
            isShowPrice = cursor.getBooleanValue("is_show_price")
            isShowCell = cursor.getBooleanValue("is_show_cell")
            isShowPack = cursor.getBooleanValue("is_show_pack")
            isShowBox = cursor.getBooleanValue("is_show_box")
            isShowLogRowsCount = cursor.getBooleanValue("is_show_log_rows_count")
            isShowRowNumber = cursor.getBooleanValue("is_show_row_number")
            // The ten numbered attribute flags map one-to-one by suffix, e.g. the is_show_attr_3
            // column sets isShowAttr3.
            isShowAttr1 = cursor.getBooleanValue("is_show_attr_1")
            isShowAttr2 = cursor.getBooleanValue("is_show_attr_2")
            isShowAttr3 = cursor.getBooleanValue("is_show_attr_3")
            isShowAttr4 = cursor.getBooleanValue("is_show_attr_4")
            isShowAttr5 = cursor.getBooleanValue("is_show_attr_5")
            isShowAttr6 = cursor.getBooleanValue("is_show_attr_6")
            isShowAttr7 = cursor.getBooleanValue("is_show_attr_7")
            isShowAttr8 = cursor.getBooleanValue("is_show_attr_8")
            isShowAttr9 = cursor.getBooleanValue("is_show_attr_9")
            isShowAttr10 = cursor.getBooleanValue("is_show_attr_10")
            // The EGAIS flags and the three additional price flags follow the same
            // column-to-property naming, with snake_case columns mapped to camelCase properties.
            isShowEgaisManufacturer = cursor.getBooleanValue("is_show_egais_manufacturer")
            isShowEgaisImporter = cursor.getBooleanValue("is_show_egais_importer")
            isShowEgaisAlcocode = cursor.getBooleanValue("is_show_egais_alcocode")
            isShowEgaisCapacity = cursor.getBooleanValue("is_show_egais_capacity")
            isShowEgaisPercentAlco = cursor.getBooleanValue("is_show_egais_percent_alco")
            isShowEgaisTypeAlco = cursor.getBooleanValue("is_show_egais_type_alco")
            isShowArtAdditionalPrice1 = cursor.getBooleanValue("is_show_art_additional_price_1")
            isShowArtAdditionalPrice2 = cursor.getBooleanValue("is_show_art_additional_price_2")
            isShowArtAdditionalPrice3 = cursor.getBooleanValue("is_show_art_additional_price_3")
        }
    }
}
