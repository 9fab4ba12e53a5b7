/*
 * Parses one semicolon-separated line into a DocFormEntity, returned with its line number and
 * operation. The first five fields are required: line number, operation, form id, template id and
 * sort number. Six more are read in order only while fields remain, so a line may end after any of
 * them and the rest keep their defaults.
 */
package com.galnodex.datamobilex.data.file.mapper

import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.common.enums.DocFormEnterMode
import com.galnodex.datamobilex.common.enums.DocFormType
import com.galnodex.datamobilex.common.enums.ExchangeItemType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toBooleanSafety
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity
import com.galnodex.datamobilex.domain.entities.mappers.Mapper

class FileDocFormItemToDocFormMapper : Mapper<String, FileDocFormItemToDocFormMapper.Result> {

    data class Result(
        val lineNumber: String,
        val operation: ExchangeItemType?,
        val docForm: DocFormEntity,
    )

    override fun map(from: String): Result {
        val items = from.split(";")

        var index = 0
        val lineNumber = items[index++]
        val operation = ExchangeItemType.fromCode(items[index++])
        val docForm = DocFormEntity().apply {
            formId = items[index++]
            templateId = items[index++]
            // A non-numeric sort number gives null rather than an error.
            sortNumber = items[index++].toIntOrNull()
            // These checks test only that a field is present, not that it has content. In
            // "1;op;f;t;2;1;" the trailing empty field becomes the form type, and "".toInt()
            // throws NumberFormatException.
            if (items.size > index) {
                isRequired = items[index++].toBooleanSafety()
            }
            if (items.size > index) {
                // When the lookup returns null, the stated fallback is used, here ROW. The same
                // applies to the three other enum fields below.
                formType = DocFormType.getByValue(items[index++].toInt()) ?: DocFormType.ROW
            }
            if (items.size > index) {
                attributeNum =
                    DocFormAttributeNumber.getByNumber(items[index++].toInt()) ?: DocFormAttributeNumber.ATTRIBUTE_1
            }
            if (items.size > index) {
                isCheckByTask = items[index++].toBooleanSafety()
            }
            if (items.size > index) {
                enterMode =
                    DocFormEnterMode.getById(items[index++].toInt()) ?: DocFormEnterMode.DEFAULT
            }
            if (items.size > index) {
                operationType =
                    OperationType.getByValue(items[index++].toInt()) ?: OperationType.SELECT
            }
        }

        return Result(lineNumber, operation, docForm)
    }
}
