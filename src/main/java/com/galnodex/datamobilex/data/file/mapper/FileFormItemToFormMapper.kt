/*
 * Reads one form definition line. The title is in column 2, the data type code in 3, the id in 4
 * and the parent id in 5, so at least six fields are required.
 */
package com.galnodex.datamobilex.data.file.mapper

import com.galnodex.datamobilex.common.enums.ExchangeItemType
import com.galnodex.datamobilex.common.enums.FormDataType
import com.galnodex.datamobilex.core.ext.StringExtensions.trimFileValue
import com.galnodex.datamobilex.domain.entities.form.FormEntity
import com.galnodex.datamobilex.domain.entities.mappers.Mapper

class FileFormItemToFormMapper : Mapper<String, FileFormItemToFormMapper.Result> {

    data class Result(
        val lineNumber: String,
        val operation: ExchangeItemType?,
        val form: FormEntity
    )

    override fun map(from: String): Result {
        val arr = from.split(";")
        return Result(
            lineNumber = arr[0],
            operation = ExchangeItemType.fromCode(arr[1]),
            form = FormEntity().also { form ->
                form.id = arr[4]
                form.title = arr[2].trimFileValue()
                // The data type falls back to TEXT in two ways. A non-numeric code such as "x" is
                // replaced by TEXT.code before lookup. A numeric code for which getByCode returns
                // null also ends as TEXT.
                form.dataType =
                    FormDataType.getByCode(
                        arr[3].toIntOrNull() ?: FormDataType.TEXT.code
                    )
                        ?: FormDataType.TEXT
                // The parent id is taken raw, with no trimming.
                form.parentId = arr[5]
            }
        )
    }
}
