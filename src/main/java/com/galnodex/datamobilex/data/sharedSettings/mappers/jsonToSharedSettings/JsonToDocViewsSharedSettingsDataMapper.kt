/*
 * Maps a JSON object to the five document view configurations. Each view is stored under its own
 * key as a nested object, and all five are read by the shared getDocView helper. Each view holds
 * ids, an optional DMDocFilters filter and many show/hide flags. getDocView catches its own
 * exceptions and returns null for that view. Because of this, a failure in one view leaves the
 * other four intact. The outer catch in map only sees errors raised outside getDocView.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.jsonToSharedSettings

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.core.ext.getBooleanOrNull
import com.galnodex.datamobilex.core.ext.getIntOrNull
import com.galnodex.datamobilex.core.ext.getStringOrNull
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity

import org.json.JSONObject

class JsonToDocViewsSharedSettingsDataMapper : Mapper<JSONObject, SharedSettingsEntity.DocViews?> {
    override fun map(from: JSONObject): SharedSettingsEntity.DocViews? {
        try {
            return SharedSettingsEntity.DocViews().apply {
                // The five calls are independent and each targets a different nested key, so a
                // missing "task" object, for example, leaves only task null.
                allData = getDocView(from, "all_data")
                selected = getDocView(from, "selected")
                lostSelect = getDocView(from, "lost_select")
                task = getDocView(from, "task")
                discrepancy = getDocView(from, "discrepancy")
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            return null
        }
    }

    /**
     * Returns null when the key is missing, when its value is not a JSON object, or when anything
     * inside the build throws. Otherwise it returns a DocView with every field read from that
     * nested object.
     */
    private fun getDocView(from: JSONObject, docViewKey: String): SharedSettingsEntity.DocView? {
        var result: SharedSettingsEntity.DocView? = null
        try {
            // optJSONObject gives null for an absent key or a non-object value, so both cases skip
            // the build and leave result null.
            val values = from.optJSONObject(docViewKey)
            if (values != null) {
                result = SharedSettingsEntity.DocView().apply {
                    idDocViewEntity = values.getIntOrNull("id_doc_view_entity")
                    docId = values.getStringOrNull("doc_id")
                    templateId = values.getStringOrNull("template_id")
                    filter = values.getStringOrNull("filter")?.let {
                        // valueOf is case-sensitive and throws on an unknown name. The inner catch
                        // turns that into a null filter while the rest of the view is still
                        // filled.
                        try { DMDocFilters.valueOf(it) } catch (e: Exception) { null }
                    }
                    isCanEdit = values.getBooleanOrNull("is_can_edit")
                    isShowSumOfAll = values.getBooleanOrNull("is_show_sum_of_all")
                    isShowBarcode = values.getBooleanOrNull("is_show_barcode")
                    isShowKiz = values.getBooleanOrNull("is_show_kiz")
                    isShowTaskSelected = values.getBooleanOrNull("is_show_task_selected")
                    isShowLostSelect = values.getBooleanOrNull("is_show_lost_select")
                    isShowLimit = values.getBooleanOrNull("is_show_limit")
                    // Key spellings must match the JSON exactly: isShowSN is read from
                    // "is_show_s_n".
                    isShowSN = values.getBooleanOrNull("is_show_s_n")
                    isShowTaskComment = values.getBooleanOrNull("is_show_task_comment")
                    isShowPrice = values.getBooleanOrNull("is_show_price")
                    isShowCell = values.getBooleanOrNull("is_show_cell")
                    isShowPack = values.getBooleanOrNull("is_show_pack")
                    isShowSumOfRows = values.getBooleanOrNull("is_show_sum_of_rows")
                    isShowLogRowsCount = values.getBooleanOrNull("is_show_log_rows_count")
                    isShowLogRowCountSum = values.getBooleanOrNull("is_show_log_row_count_sum")
                    isShowLogQtySum = values.getBooleanOrNull("is_show_log_qty_sum")
                    isShowBox = values.getBooleanOrNull("is_show_box")
                    // The attribute keys have no underscore between the number and "doc"
                    // ("is_show_attr1doc_view_entity" through "attr10"). A writer of this JSON
                    // must use the same form.
                    isShowAttr1DocViewEntity = values.getBooleanOrNull("is_show_attr1doc_view_entity")
                    isShowAttr2DocViewEntity = values.getBooleanOrNull("is_show_attr2doc_view_entity")
                    isShowAttr3DocViewEntity = values.getBooleanOrNull("is_show_attr3doc_view_entity")
                    isShowAttr4DocViewEntity = values.getBooleanOrNull("is_show_attr4doc_view_entity")
                    isShowAttr5DocViewEntity = values.getBooleanOrNull("is_show_attr5doc_view_entity")
                    isShowAttr6DocViewEntity = values.getBooleanOrNull("is_show_attr6doc_view_entity")
                    isShowAttr7DocViewEntity = values.getBooleanOrNull("is_show_attr7doc_view_entity")
                    isShowAttr8DocViewEntity = values.getBooleanOrNull("is_show_attr8doc_view_entity")
                    isShowAttr9DocViewEntity = values.getBooleanOrNull("is_show_attr9doc_view_entity")
                    isShowAttr10DocViewEntity = values.getBooleanOrNull("is_show_attr10doc_view_entity")
                    isShowEgaisManufacturer = values.getBooleanOrNull("is_show_egais_manufacturer")
                    isShowEgaisImporter = values.getBooleanOrNull("is_show_egais_importer")
                    isShowEgaisAlcocode = values.getBooleanOrNull("is_show_egais_alcocode")
                    isShowEgaisCapacity = values.getBooleanOrNull("is_show_egais_capacity")
                    isShowEgaisPercentAlco = values.getBooleanOrNull("is_show_egais_percent_alco")
                    isShowEgaisTypeAlco = values.getBooleanOrNull("is_show_egais_type_alco")
                }
            }
        } catch (ex: Exception) {
            // An exception thrown after result was assigned cannot reach here, because assignment
            // happens only after apply finishes. So any caught error leaves result at its initial
            // null.
            ex.printStackTrace()
        }
        // Returned after the try/catch, so callers get either a fully built view or null, never a
        // partly filled one.
        return result
    }
}
