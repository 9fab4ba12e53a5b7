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
     * Maps one row into a DocViewEntity. Every column named here must be present in the query
     * result, including each is_show_* flag.
     */
    override fun map(cursor: Cursor): DocViewEntity {
        return DocViewEntity().apply {
            // The row id is read as an Int here, while doc_id and template_id are read as text.
            id = cursor.getIntValue("id")
            docOutId = cursor.getStringValue("doc_id")
            templateId = cursor.getStringValue("template_id")
            // The filter is stored as an integer id in doc_filter_type and resolved through
            // DMDocFilters.getById.
            docFilter = DMDocFilters.getById(cursor.getIntValue("doc_filter_type"))
            canEdit = cursor.getBooleanValue("is_can_edit")
            showSumOfAll = cursor.getBooleanValue("is_show_sum_of_all")
            showBarcode = cursor.getBooleanValue("is_show_barcode")
            showKiz = cursor.getBooleanValue("is_show_kiz")
            showTaskSelected = cursor.getBooleanValue("is_show_task_selected")
            showLostSelect = cursor.getBooleanValue("is_show_lost_select")
            showSelectedByTask = cursor.getBooleanValue("is_show_selected_by_task")
            showLimit = cursor.getBooleanValue("is_show_limit")
            showSN = cursor.getBooleanValue("is_show_sn")
            showTaskComment = cursor.getBooleanValue("is_show_task_comment")
            showPrice = cursor.getBooleanValue("is_show_price")
            showCell = cursor.getBooleanValue("is_show_cell")
            showPack = cursor.getBooleanValue("is_show_pack")
            showBox = cursor.getBooleanValue("is_show_box")
            showLogRowsCount = cursor.getBooleanValue("is_show_log_rows_count")
            showRowNumber = cursor.getBooleanValue("is_show_row_number")
            // The attribute flags match by number: is_show_attr_1 fills showAttr1, through
            // is_show_attr_10 filling showAttr10. Adding an attribute needs both a column and a
            // property with the same number.
            showAttr1 = cursor.getBooleanValue("is_show_attr_1")
            showAttr2 = cursor.getBooleanValue("is_show_attr_2")
            showAttr3 = cursor.getBooleanValue("is_show_attr_3")
            showAttr4 = cursor.getBooleanValue("is_show_attr_4")
            showAttr5 = cursor.getBooleanValue("is_show_attr_5")
            showAttr6 = cursor.getBooleanValue("is_show_attr_6")
            showAttr7 = cursor.getBooleanValue("is_show_attr_7")
            showAttr8 = cursor.getBooleanValue("is_show_attr_8")
            showAttr9 = cursor.getBooleanValue("is_show_attr_9")
            showAttr10 = cursor.getBooleanValue("is_show_attr_10")
            showEgaisManufacturer = cursor.getBooleanValue("is_show_egais_manufacturer")
            showEgaisImporter = cursor.getBooleanValue("is_show_egais_importer")
            showEgaisAlcocode = cursor.getBooleanValue("is_show_egais_alcocode")
            showEgaisCapacity = cursor.getBooleanValue("is_show_egais_capacity")
            showEgaisPercentAlco = cursor.getBooleanValue("is_show_egais_percent_alco")
            showEgaisTypeAlco = cursor.getBooleanValue("is_show_egais_type_alco")
            // The additional price flags follow the same numbering: is_show_art_additional_price_N
            // fills showArtAdditionalPriceN, for N from 1 to 3.
            showArtAdditionalPrice1 = cursor.getBooleanValue("is_show_art_additional_price_1")
            showArtAdditionalPrice2 = cursor.getBooleanValue("is_show_art_additional_price_2")
            showArtAdditionalPrice3 = cursor.getBooleanValue("is_show_art_additional_price_3")
        }
    }
}
