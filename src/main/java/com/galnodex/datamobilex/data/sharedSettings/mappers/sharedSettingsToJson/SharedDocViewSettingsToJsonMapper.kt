/*
 * Serializes the column-visibility settings of a single document view into a flat JSONObject. It
 * writes the view's identifiers and filter, its edit flag, and one boolean per displayable column
 * or total. SharedDocViewsSettingsToJsonMapper calls it once for each view kind that is present.
 * Renaming a property here does not rename its JSON key; the two are kept in step by hand.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson

import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity
import org.json.JSONObject

// ###################################################################################
// Настройки отображения колонок в докумете
// ###################################################################################
class SharedDocViewSettingsToJsonMapper : Mapper<SharedSettingsEntity.DocView, JSONObject> {
    /**
     * Creates a new JSONObject per call. Null values, for example a missing filter, are left out
     * because org.json's put removes null mappings.
     */
    override fun map(from: SharedSettingsEntity.DocView): JSONObject {
        return JSONObject().apply {
            put("id_doc_view_entity", from.idDocViewEntity)
            put("doc_id", from.docId)
            put("template_id", from.templateId)
            put("filter", from.filter)
            put("is_can_edit", from.isCanEdit)
            put("is_show_sum_of_all", from.isShowSumOfAll)
            put("is_show_barcode", from.isShowBarcode)
            put("is_show_kiz", from.isShowKiz)
            put("is_show_task_selected", from.isShowTaskSelected)
            put("is_show_lost_select", from.isShowLostSelect)
            put("is_show_limit", from.isShowLimit)
            // The key for isShowSN is spelled "is_show_s_n". A reader has to use exactly that
            // string.
            put("is_show_s_n", from.isShowSN)
            put("is_show_task_comment", from.isShowTaskComment)
            put("is_show_price", from.isShowPrice)
            put("is_show_cell", from.isShowCell)
            put("is_show_pack", from.isShowPack)
            put("is_show_sum_of_rows", from.isShowSumOfRows)
            put("is_show_log_rows_count", from.isShowLogRowsCount)
            put("is_show_log_row_count_sum", from.isShowLogRowCountSum)
            put("is_show_log_qty_sum", from.isShowLogQtySum)
            put("is_show_box", from.isShowBox)
            // The ten attribute keys have no underscore between the number and "doc", for example
            // "is_show_attr1doc_view_entity" and "is_show_attr10doc_view_entity".
            put("is_show_attr1doc_view_entity", from.isShowAttr1DocViewEntity)
            put("is_show_attr2doc_view_entity", from.isShowAttr2DocViewEntity)
            put("is_show_attr3doc_view_entity", from.isShowAttr3DocViewEntity)
            put("is_show_attr4doc_view_entity", from.isShowAttr4DocViewEntity)
            put("is_show_attr5doc_view_entity", from.isShowAttr5DocViewEntity)
            put("is_show_attr6doc_view_entity", from.isShowAttr6DocViewEntity)
            put("is_show_attr7doc_view_entity", from.isShowAttr7DocViewEntity)
            put("is_show_attr8doc_view_entity", from.isShowAttr8DocViewEntity)
            put("is_show_attr9doc_view_entity", from.isShowAttr9DocViewEntity)
            put("is_show_attr10doc_view_entity", from.isShowAttr10DocViewEntity)
            put("is_show_egais_manufacturer", from.isShowEgaisManufacturer)
            put("is_show_egais_importer", from.isShowEgaisImporter)
            put("is_show_egais_alcocode", from.isShowEgaisAlcocode)
            put("is_show_egais_capacity", from.isShowEgaisCapacity)
            put("is_show_egais_percent_alco", from.isShowEgaisPercentAlco)
            put("is_show_egais_type_alco", from.isShowEgaisTypeAlco)
            // The JSON keys say "additional_price" while the properties are named
            // isShowArtAdditionPrice1 to 3. Changing either side alone breaks the mapping.
            put("is_show_art_additional_price_1", from.isShowArtAdditionPrice1)
            put("is_show_art_additional_price_2", from.isShowArtAdditionPrice2)
            put("is_show_art_additional_price_3", from.isShowArtAdditionPrice3)
        }
    }
}
