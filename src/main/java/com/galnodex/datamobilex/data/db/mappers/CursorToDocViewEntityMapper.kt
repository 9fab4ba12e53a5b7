package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.data.db.extensions.getBooleanValue
import com.galnodex.datamobilex.data.db.extensions.getIntValue
import com.galnodex.datamobilex.data.db.extensions.getStringOrNullValue
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity

class CursorToDocViewEntityMapper : CursorToBaseEntityMapper<DocViewEntity>() {

    /**
     * Builds one DocViewEntity from the cursor's current row. Every column is looked up by name,
     * so the query must select each name below. Renaming a column means changing the string here
     * too.
     */
    override fun map(cursor: Cursor): DocViewEntity {
        val docViewEntity = DocViewEntity()
        docViewEntity.id = cursor.getIntValue("id")
        // The "doc_id" column fills docOutId, and the nullable read lets a row have no document
        // bound to it.
        docViewEntity.docOutId = cursor.getStringOrNullValue("doc_id")
        docViewEntity.templateId = cursor.getStringOrNullValue("template_id")
        // The stored value is an int id; DMDocFilters.getById turns it back into the filter, so
        // the numbering of filter ids is part of the stored format.
        docViewEntity.docFilter =
            DMDocFilters.getById(cursor.getIntValue("doc_filter_type"))
        // Column names carry an "is_" prefix that the property names drop, for example
        // "is_can_edit" becomes canEdit.
        docViewEntity.canEdit = cursor.getBooleanValue("is_can_edit")
        docViewEntity.showSumOfAll = cursor.getBooleanValue("is_show_sum_of_all")
        docViewEntity.showBarcode = cursor.getBooleanValue("is_show_barcode")
        docViewEntity.showKiz = cursor.getBooleanValue("is_show_kiz")
        docViewEntity.showTaskSelected = cursor.getBooleanValue("is_show_task_selected")
        docViewEntity.showLostSelect = cursor.getBooleanValue("is_show_lost_select")
        docViewEntity.showSelectedByTask =
            cursor.getBooleanValue("is_show_selected_by_task")
        docViewEntity.showLimit = cursor.getBooleanValue("is_show_limit")
        docViewEntity.showSN = cursor.getBooleanValue("is_show_sn")
        docViewEntity.showTaskComment = cursor.getBooleanValue("is_show_task_comment")
        docViewEntity.showPrice = cursor.getBooleanValue("is_show_price")
        docViewEntity.showCell = cursor.getBooleanValue("is_show_cell")
        docViewEntity.showPack = cursor.getBooleanValue("is_show_pack")
        docViewEntity.showBox = cursor.getBooleanValue("is_show_box")
        docViewEntity.showLogRowsCount = cursor.getBooleanValue("is_show_log_rows_count")
        docViewEntity.showRowNumber = cursor.getBooleanValue("is_show_row_number")
        // Ten numbered attribute flags follow. Column suffix n matches property showAttrN, so
        // showAttr3 comes from "is_show_attr_3".
        docViewEntity.showAttr1 = cursor.getBooleanValue("is_show_attr_1")
        docViewEntity.showAttr2 = cursor.getBooleanValue("is_show_attr_2")
        docViewEntity.showAttr3 = cursor.getBooleanValue("is_show_attr_3")
        docViewEntity.showAttr4 = cursor.getBooleanValue("is_show_attr_4")
        docViewEntity.showAttr5 = cursor.getBooleanValue("is_show_attr_5")
        docViewEntity.showAttr6 = cursor.getBooleanValue("is_show_attr_6")
        docViewEntity.showAttr7 = cursor.getBooleanValue("is_show_attr_7")
        docViewEntity.showAttr8 = cursor.getBooleanValue("is_show_attr_8")
        docViewEntity.showAttr9 = cursor.getBooleanValue("is_show_attr_9")
        docViewEntity.showAttr10 = cursor.getBooleanValue("is_show_attr_10")
        docViewEntity.showEgaisManufacturer =
            cursor.getBooleanValue("is_show_egais_manufacturer")
        docViewEntity.showEgaisImporter = cursor.getBooleanValue("is_show_egais_importer")
        docViewEntity.showEgaisAlcocode = cursor.getBooleanValue("is_show_egais_alcocode")
        docViewEntity.showEgaisCapacity = cursor.getBooleanValue("is_show_egais_capacity")
        docViewEntity.showEgaisPercentAlco =
            cursor.getBooleanValue("is_show_egais_percent_alco")
        docViewEntity.showEgaisTypeAlco =
            cursor.getBooleanValue("is_show_egais_type_alco")
        // Row attribute flags use the same 1 to 10 numbering as the attribute flags above, under
        // the "is_show_row_attr_" prefix.
        docViewEntity.showRowAttr1 = cursor.getBooleanValue("is_show_row_attr_1")
        docViewEntity.showRowAttr2 = cursor.getBooleanValue("is_show_row_attr_2")
        docViewEntity.showRowAttr3 = cursor.getBooleanValue("is_show_row_attr_3")
        docViewEntity.showRowAttr4 = cursor.getBooleanValue("is_show_row_attr_4")
        docViewEntity.showRowAttr5 = cursor.getBooleanValue("is_show_row_attr_5")
        docViewEntity.showRowAttr6 = cursor.getBooleanValue("is_show_row_attr_6")
        docViewEntity.showRowAttr7 = cursor.getBooleanValue("is_show_row_attr_7")
        docViewEntity.showRowAttr8 = cursor.getBooleanValue("is_show_row_attr_8")
        docViewEntity.showRowAttr9 = cursor.getBooleanValue("is_show_row_attr_9")
        docViewEntity.showRowAttr10 = cursor.getBooleanValue("is_show_row_attr_10")
        docViewEntity.showArtAdditionalPrice1 =
            cursor.getBooleanValue("is_show_art_additional_price_1")
        docViewEntity.showArtAdditionalPrice2 =
            cursor.getBooleanValue("is_show_art_additional_price_2")
        docViewEntity.showArtAdditionalPrice3 =
            cursor.getBooleanValue("is_show_art_additional_price_3")

        // Timestamp columns come from the same row through the base mapper. This runs after all
        // the view flags are set.
        readTimeStampFields(cursor, docViewEntity)

        return docViewEntity
    }
}
