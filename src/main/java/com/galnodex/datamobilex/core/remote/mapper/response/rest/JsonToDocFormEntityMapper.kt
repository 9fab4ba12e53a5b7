/*
 * Reads one document form description from JSON into a DocFormEntity, turning numeric codes into
 * enums. Each enum lookup that finds nothing falls back to a fixed default, so this input never
 * sets operationType, formType, enterMode or attributeNum to null. Unknown keys are skipped so the
 * reader stays aligned on the next field.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader

import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.common.enums.DocFormEnterMode
import com.galnodex.datamobilex.common.enums.DocFormType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.core.ext.readBooleanOrFalse
import com.galnodex.datamobilex.core.ext.readInt
import com.galnodex.datamobilex.core.ext.readIntOrZero
import com.galnodex.datamobilex.core.ext.readString
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity

class JsonToDocFormEntityMapper : JsonToEntityMapper<DocFormEntity>() {

    override fun getNew(): DocFormEntity = DocFormEntity()

    override fun parseElement(from: JsonReader, to: DocFormEntity, elementName: String) {
        // Defaults for unrecognised codes are SELECT, ROW, DEFAULT and ATTRIBUTE_1; an absent code
        // is read as zero first and goes through the same lookup. The id key fills formId.
        when (elementName) {
            "id" -> to.formId = from.readString()
            "doc_id" -> to.docId = from.readString()
            "template_id" -> to.templateId = from.readString()
            "operation_type" -> to.operationType = OperationType.getByValue(from.readIntOrZero()) ?: OperationType.SELECT
            "form_type" -> to.formType = DocFormType.getByValue(from.readIntOrZero()) ?: DocFormType.ROW
            "sort_number" -> to.sortNumber = from.readInt()
            "enter_mode" -> to.enterMode = DocFormEnterMode.getById(from.readIntOrZero()) ?: DocFormEnterMode.DEFAULT
            "is_required" -> to.isRequired = from.readBooleanOrFalse()
            "attribute_number" -> to.attributeNum = DocFormAttributeNumber.getByNumber(from.readIntOrZero()) ?: DocFormAttributeNumber.ATTRIBUTE_1
            "is_check_by_task" -> to.isCheckByTask = from.readBooleanOrFalse()
            else -> from.skipValue()
        }
    }

}
