/*
 * Gathers the Egais-related flags and modes of a whole Template into one JSON object, which
 * TemplateToRestJsonMapper places under the egais key; it takes the Template itself because these
 * fields sit directly on it.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest

import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

class TemplateEgaisToRestJsonMapper : Mapper<Template, JSONObject> {
    override fun map(from: Template): JSONObject {
        val json = JSONObject()
        json.put("is_egais_doc", from.isUseEgais)
        // Mode fields such as enterDataMatrixMode, enterPDF417BarcodeMode and egaisVersion are
        // sent as their value property.
        json.put("enter_data_matrix_mode", from.enterDataMatrixMode.value)
        json.put("is_use_bottling_date", from.isUseBottlingDate)
        json.put("is_compare", from.isEgaisCompare)
        json.put("enter_pdf417_barcode_mode", from.enterPDF417BarcodeMode.value)
        json.put("is_check_mark_on_server", from.isCheckEgaisMarkOnServer)
        json.put("version", from.egaisVersion.value)
        json.put("is_use_blank_a", from.isUseBlankA)
        json.put("is_use_blank_b", from.isUseBlankB)
        json.put("is_get_bottling_date_from_server", from.isGetBottlingDateFromServer)
        // TemplateToRestJsonMapper also writes is_check_unit_task at the top level from the same
        // field, so the full template JSON carries this value twice.
        json.put("is_check_unit_task", from.isCheckUnitTask)
        return json
    }
}
