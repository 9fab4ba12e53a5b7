/*
 * Builds a DocFormEntity from the cursor's current row by reading each column by name and turning
 * the integer codes for form type, enter mode, operation and data type into enums. When an enum
 * lookup returns null, the code falls back to ROW, DEFAULT, SELECT or TEXT. The attribute number
 * gets no fallback and can stay null. Timestamp fields are filled afterwards through the base
 * mapper's readTimeStampFields.
 */
package com.galnodex.datamobilex.data.db.mappers.docForm

import android.database.Cursor
import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.common.enums.DocFormEnterMode
import com.galnodex.datamobilex.common.enums.DocFormType
import com.galnodex.datamobilex.common.enums.FormDataType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.data.db.extensions.getBooleanValue
import com.galnodex.datamobilex.data.db.extensions.getIntOrNullValue
import com.galnodex.datamobilex.data.db.extensions.getIntValue
import com.galnodex.datamobilex.data.db.extensions.getStringOrNullValue
import com.galnodex.datamobilex.data.db.mappers.CursorToBaseEntityMapper
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity

class CursorToDocFormEntityMapper : CursorToBaseEntityMapper<DocFormEntity>() {
    /**
     * Only the current row is read, so the caller must position the cursor first. For form_type,
     * enter_mode and form_data_type, getIntValue receives the default's own code as its second
     * argument, and the ?: covers codes the lookup does not recognise. operation_type passes no
     * such argument and relies only on ?: SELECT. The form_title column feeds title.
     */
    override fun map(cursor: Cursor): DocFormEntity =
        DocFormEntity(
            id = cursor.getIntOrNullValue("id"),
            docId = cursor.getStringOrNullValue("doc_id"),
            templateId = cursor.getStringOrNullValue("template_id"),
            formId = cursor.getStringOrNullValue("form_id"),
            sortNumber = cursor.getIntOrNullValue("sort_number"),
            isRequired = cursor.getBooleanValue("is_required"),
            formType = DocFormType.getByValue(
                cursor.getIntValue("form_type", DocFormType.ROW.id.toInt())
            )
                ?: DocFormType.ROW,
            attributeNum = DocFormAttributeNumber.getByNumber(
                cursor.getIntValue(
                    "attribute_number"
                )
            ),
            isCheckByTask = cursor.getBooleanValue("is_check_by_task"),
            enterMode = DocFormEnterMode.getById(
                cursor.getIntValue(
                    "enter_mode",
                    DocFormEnterMode.DEFAULT.id
                )
            )
                ?: DocFormEnterMode.DEFAULT,
            operationType = OperationType.getByValue(
                cursor.getIntValue("operation_type")
            )
                ?: OperationType.SELECT,
            title = cursor.getStringOrNullValue("form_title"),
            dataType = FormDataType.getByCode(
                cursor.getIntValue(
                    "form_data_type",
                    FormDataType.TEXT.code
                )
            ) ?: FormDataType.TEXT,

        ).apply {
            // Runs inside apply, after the constructor, so the inherited timestamp fields are set
            // on the finished entity rather than passed as constructor arguments.
            readTimeStampFields(cursor, this)
        }
}
