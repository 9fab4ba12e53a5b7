/*
 * Turns a DocViewEntity into one ContentValues row keyed by column name. The single map override
 * copies each field to a fixed key and holds no state, so one instance can map any number of
 * entities. Every display flag is stored as the integer 1 or 0 rather than a Boolean. Two fields
 * are handled differently: the id, which may be left out, and the nullable doc filter, which falls
 * back to 0.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.content.ContentValues

import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity

class DocViewEntityToContentValuesMapper : BaseEntityToContentValuesMapper<DocViewEntity>() {

    override fun map(from: DocViewEntity): ContentValues {
        return ContentValues().apply {
            // The id key is put only when id is positive. For id 0 the row carries no id entry at
            // all, leaving it to the database's handling of a missing column, while id 5 writes 5.
            if (from.id > 0) put("id",from.id )
            // docOutId is stored under the key doc_id, not doc_out_id.
            put("doc_id", from.docOutId)
            put("template_id", from.templateId)
            // A null docFilter is written as 0 rather than null, so this column always gets a
            // number. A set filter writes its value.
            put("doc_filter_type", from.docFilter?.value ?: 0)
            // Each flag becomes 1 for true and 0 for false; for example, isCanEdit = true writes
            // is_can_edit = 1.
            put("is_can_edit", if (from.isCanEdit) 1 else 0)
            put("is_show_sum_of_all", if (from.isShowSumOfAll) 1 else 0)
            put("is_show_barcode", if (from.isShowBarcode) 1 else 0)
            put("is_show_kiz", if (from.isShowKiz) 1 else 0)
            put("is_show_task_selected", if (from.isShowTaskSelected) 1 else 0)
            put("is_show_lost_select", if (from.isShowLostSelect) 1 else 0)
            put("is_show_selected_by_task", if (from.isShowSelectedByTask) 1 else 0)
            put("is_show_limit", if (from.isShowLimit) 1 else 0)
            put("is_show_sn", if (from.isShowSN) 1 else 0)
            put("is_show_task_comment", if (from.isShowTaskComment) 1 else 0)
            put("is_show_price", if (from.isShowPrice) 1 else 0)
            put("is_show_cell", if (from.isShowCell) 1 else 0)
            put("is_show_pack", if (from.isShowPack) 1 else 0)
            put("is_show_box", if (from.isShowBox) 1 else 0)
            put("is_show_log_rows_count", if (from.isShowLogRowsCount) 1 else 0)
            put("is_show_row_number", if (from.isShowRowNumber) 1 else 0)

            // The ten attribute flags map by number, so isShowAttr1 goes to is_show_attr_1, and a
            // new attribute needs its own put.
            put("is_show_attr_1", if (from.isShowAttr1) 1 else 0)
            put("is_show_attr_2", if (from.isShowAttr2) 1 else 0)
            put("is_show_attr_3", if (from.isShowAttr3) 1 else 0)
            put("is_show_attr_4", if (from.isShowAttr4) 1 else 0)
            put("is_show_attr_5", if (from.isShowAttr5) 1 else 0)
            put("is_show_attr_6", if (from.isShowAttr6) 1 else 0)
            put("is_show_attr_7", if (from.isShowAttr7) 1 else 0)
            put("is_show_attr_8", if (from.isShowAttr8) 1 else 0)
            put("is_show_attr_9", if (from.isShowAttr9) 1 else 0)
            put("is_show_attr_10", if (from.isShowAttr10) 1 else 0)

            put("is_show_egais_manufacturer", if (from.isShowEgaisManufacturer) 1 else 0)
            put("is_show_egais_importer", if (from.isShowEgaisImporter) 1 else 0)
            put("is_show_egais_alcocode", if (from.isShowEgaisAlcocode) 1 else 0)
            put("is_show_egais_capacity", if (from.isShowEgaisCapacity) 1 else 0)
            put("is_show_egais_percent_alco", if (from.isShowEgaisPercentAlco) 1 else 0)
            put("is_show_egais_type_alco", if (from.isShowEgaisTypeAlco) 1 else 0)

            // Row-attribute flags follow the same numbering as the attribute flags, under
            // is_show_row_attr_ keys.
            put("is_show_row_attr_1", if (from.isShowRowAttr1) 1 else 0)
            put("is_show_row_attr_2", if (from.isShowRowAttr2) 1 else 0)
            put("is_show_row_attr_3", if (from.isShowRowAttr3) 1 else 0)
            put("is_show_row_attr_4", if (from.isShowRowAttr4) 1 else 0)
            put("is_show_row_attr_5", if (from.isShowRowAttr5) 1 else 0)
            put("is_show_row_attr_6", if (from.isShowRowAttr6) 1 else 0)
            put("is_show_row_attr_7", if (from.isShowRowAttr7) 1 else 0)
            put("is_show_row_attr_8", if (from.isShowRowAttr8) 1 else 0)
            put("is_show_row_attr_9", if (from.isShowRowAttr9) 1 else 0)
            put("is_show_row_attr_10", if (from.isShowRowAttr10) 1 else 0)

            // The three additional-price flags use the same 1/0 encoding.
            put("is_show_art_additional_price_1", if (from.isShowArtAdditionalPrice1) 1 else 0)
            put("is_show_art_additional_price_2", if (from.isShowArtAdditionalPrice2) 1 else 0)
            put("is_show_art_additional_price_3", if (from.isShowArtAdditionalPrice3) 1 else 0)
        }
    }
}
