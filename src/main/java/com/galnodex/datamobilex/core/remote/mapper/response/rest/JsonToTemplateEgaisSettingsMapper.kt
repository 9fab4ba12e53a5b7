/*
 * Fills the Egais settings of a template from a JSON object. Boolean keys go through
 * readBooleanOrFalse, and the three keys that hold enum codes are read as integers and resolved
 * with getById. Unknown keys are skipped so the reader stays on the next key.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader
import com.galnodex.datamobilex.common.enums.EgaisVersion
import com.galnodex.datamobilex.common.enums.EnterDataMatrixMode
import com.galnodex.datamobilex.common.enums.EnterPDF417
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.core.ext.readBooleanOrFalse
import com.galnodex.datamobilex.core.ext.readIntOrZero

open class JsonToTemplateEgaisSettingsMapper : JsonToEntityMapper<Template>() {

    override fun parseElement(from: JsonReader, to: Template, elementName: String) {
        // Several keys land on fields with different names. is_compare sets isEgaisCompare,
        // is_egais_doc sets isUseEgais and is_check_mark_on_server sets isCheckEgaisMarkOnServer,
        // so renaming either side needs care.
        when (elementName) {
            "is_check_mark_on_server" -> {
                to.isCheckEgaisMarkOnServer = from.readBooleanOrFalse()
            }
            "is_get_bottling_date_from_server" -> {
                to.isGetBottlingDateFromServer = from.readBooleanOrFalse()
            }
            "enter_data_matrix_mode" -> {
                to.enterDataMatrixMode = EnterDataMatrixMode.getById(from.readIntOrZero())
            }
            "is_use_bottling_date" -> {
                to.isUseBottlingDate = from.readBooleanOrFalse()
            }
            "enter_pdf417_barcode_mode" -> {
                to.enterPDF417BarcodeMode = EnterPDF417.getById(from.readIntOrZero())
            }
            "is_use_blank_a" -> {
                to.isUseBlankA = from.readBooleanOrFalse()
            }
            "is_use_blank_b" -> {
                to.isUseBlankB = from.readBooleanOrFalse()
            }
            "is_compare" -> {
                to.isEgaisCompare = from.readBooleanOrFalse()
            }
            "is_egais_doc" -> {
                to.isUseEgais = from.readBooleanOrFalse()
            }
            "version" -> {
                to.egaisVersion = EgaisVersion.getById(from.readIntOrZero())
            }
            else -> {
                from.skipValue()
            }
        }
    }

    /**
     * Starts from a new Template, so only the Egais fields set above come from this object.
     */
    override fun getNew(): Template {
        return Template()
    }
}
