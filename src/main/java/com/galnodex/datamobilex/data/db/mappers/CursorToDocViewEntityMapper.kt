/*
 * Turns the current row of a document view settings cursor into a DocViewEntity. Each column is
 * read by name rather than by position, so the column order in the query does not matter, but
 * every listed name must be present in the result set. map itself does not move the cursor: the
 * caller positions it on a row and calls map once per row. The plain columns are copied first, and
 * then readTimeStampFields fills the timestamp fields on the same object.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.data.db.extensions.getBooleanValue
import com.galnodex.datamobilex.data.db.extensions.getIntValue
import com.galnodex.datamobilex.data.db.extensions.getStringOrNullValue
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity

class CursorToDocViewEntityMapper : CursorToBaseEntityMapper<DocViewEntity>() {

    /**
     * Each call creates a new DocViewEntity, so the objects built from successive rows are
     * independent of each other.
     */
    override fun map(cursor: Cursor): DocViewEntity {
        val docViewEntity = DocViewEntity()
        docViewEntity.id = cursor.getIntValue("id")
        // The column is named doc_id but is stored in docOutId, so renaming either side means
        // changing the other. This column and template_id use the OrNull reader, unlike the flag
        // columns below, because these two properties are meant to hold null.
        docViewEntity.docOutId = cursor.getStringOrNullValue("doc_id")
        docViewEntity.templateId = cursor.getStringOrNullValue("template_id")
        // The filter is stored as an integer and resolved through DMDocFilters.getById. This
        // differs from the art mapper, which indexes ComparedType.values() directly.
        docViewEntity.docFilter =
            DMDocFilters.getById(cursor.getIntValue("doc_filter_type"))
        // From here down to the additional price flags, every column is a boolean display switch
        // read with getBooleanValue. Adding a new switch needs a column of the same name in the
        // query that feeds this cursor, because each value is looked up by name on the row.
        docViewEntity.isCanEdit = cursor.getBooleanValue("is_can_edit")
        docViewEntity.isShowSumOfAll = cursor.getBooleanValue("is_show_sum_of_all")
        docViewEntity.isShowBarcode = cursor.getBooleanValue("is_show_barcode")
        docViewEntity.isShowKiz = cursor.getBooleanValue("is_show_kiz")
        docViewEntity.isShowTaskSelected = cursor.getBooleanValue("is_show_task_selected")
        docViewEntity.isShowLostSelect = cursor.getBooleanValue("is_show_lost_select")
        docViewEntity.isShowSelectedByTask =
            cursor.getBooleanValue("is_show_selected_by_task")
        docViewEntity.isShowLimit = cursor.getBooleanValue("is_show_limit")
        docViewEntity.isShowSN = cursor.getBooleanValue("is_show_sn")
        docViewEntity.isShowTaskComment = cursor.getBooleanValue("is_show_task_comment")
        docViewEntity.isShowPrice = cursor.getBooleanValue("is_show_price")
        docViewEntity.isShowCell = cursor.getBooleanValue("is_show_cell")
        docViewEntity.isShowPack = cursor.getBooleanValue("is_show_pack")
        docViewEntity.isShowBox = cursor.getBooleanValue("is_show_box")
        docViewEntity.isShowLogRowsCount = cursor.getBooleanValue("is_show_log_rows_count")
        docViewEntity.isShowRowNumber = cursor.getBooleanValue("is_show_row_number")
        // The attribute flags are numbered 1 to 10, and the number appears as a suffix in both the
        // property and the column: isShowAttr3 reads is_show_attr_3. The row attribute block below
        // follows the same pattern, using is_show_row_attr_N.
        docViewEntity.isShowAttr1 = cursor.getBooleanValue("is_show_attr_1")
        docViewEntity.isShowAttr2 = cursor.getBooleanValue("is_show_attr_2")
        docViewEntity.isShowAttr3 = cursor.getBooleanValue("is_show_attr_3")
        docViewEntity.isShowAttr4 = cursor.getBooleanValue("is_show_attr_4")
        docViewEntity.isShowAttr5 = cursor.getBooleanValue("is_show_attr_5")
        docViewEntity.isShowAttr6 = cursor.getBooleanValue("is_show_attr_6")
        docViewEntity.isShowAttr7 = cursor.getBooleanValue("is_show_attr_7")
        docViewEntity.isShowAttr8 = cursor.getBooleanValue("is_show_attr_8")
        docViewEntity.isShowAttr9 = cursor.getBooleanValue("is_show_attr_9")
        docViewEntity.isShowAttr10 = cursor.getBooleanValue("is_show_attr_10")
        docViewEntity.isShowEgaisManufacturer =
            cursor.getBooleanValue("is_show_egais_manufacturer")
        docViewEntity.isShowEgaisImporter = cursor.getBooleanValue("is_show_egais_importer")
        docViewEntity.isShowEgaisAlcocode = cursor.getBooleanValue("is_show_egais_alcocode")
        docViewEntity.isShowEgaisCapacity = cursor.getBooleanValue("is_show_egais_capacity")
        docViewEntity.isShowEgaisPercentAlco =
            cursor.getBooleanValue("is_show_egais_percent_alco")
        docViewEntity.isShowEgaisTypeAlco =
            cursor.getBooleanValue("is_show_egais_type_alco")
        docViewEntity.isShowRowAttr1 = cursor.getBooleanValue("is_show_row_attr_1")
        docViewEntity.isShowRowAttr2 = cursor.getBooleanValue("is_show_row_attr_2")
        docViewEntity.isShowRowAttr3 = cursor.getBooleanValue("is_show_row_attr_3")
        docViewEntity.isShowRowAttr4 = cursor.getBooleanValue("is_show_row_attr_4")
        docViewEntity.isShowRowAttr5 = cursor.getBooleanValue("is_show_row_attr_5")
        docViewEntity.isShowRowAttr6 = cursor.getBooleanValue("is_show_row_attr_6")
        docViewEntity.isShowRowAttr7 = cursor.getBooleanValue("is_show_row_attr_7")
        docViewEntity.isShowRowAttr8 = cursor.getBooleanValue("is_show_row_attr_8")
        docViewEntity.isShowRowAttr9 = cursor.getBooleanValue("is_show_row_attr_9")
        docViewEntity.isShowRowAttr10 = cursor.getBooleanValue("is_show_row_attr_10")
        // There are three additional price flags, numbered 1 to 3, and they use the same suffix
        // rule as the attribute flags.
        docViewEntity.isShowArtAdditionalPrice1 =
            cursor.getBooleanValue("is_show_art_additional_price_1")
        docViewEntity.isShowArtAdditionalPrice2 =
            cursor.getBooleanValue("is_show_art_additional_price_2")
        docViewEntity.isShowArtAdditionalPrice3 =
            cursor.getBooleanValue("is_show_art_additional_price_3")

        // This call runs after all the plain columns are read, so the returned entity also carries
        // the timestamp fields. It writes into the same object instead of returning a new one.
        readTimeStampFields(cursor, docViewEntity)

        return docViewEntity
    }
}
