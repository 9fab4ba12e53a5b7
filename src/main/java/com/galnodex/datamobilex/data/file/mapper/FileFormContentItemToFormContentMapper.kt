/*
 * Turns one semicolon-separated line into a FormContentEntity linked to its parent form. The
 * columns are 0 for the line number, 1 for the operation, 2 for the parent form id, 3 for the
 * content id and 4 for the value. A line with fewer than five fields throws
 * IndexOutOfBoundsException.
 */
package com.galnodex.datamobilex.data.file.mapper

import com.galnodex.datamobilex.common.enums.ExchangeItemType
import com.galnodex.datamobilex.core.ext.StringExtensions.trimFileValue
import com.galnodex.datamobilex.domain.entities.form.FormContentEntity
import com.galnodex.datamobilex.domain.entities.mappers.Mapper

class FileFormContentItemToFormContentMapper :
    Mapper<String, FileFormContentItemToFormContentMapper.Result> {

    data class Result(
        val lineNumber: String,
        val operation: ExchangeItemType?,
        val formContent: FormContentEntity
    )

    override fun map(from: String): Result {
        val arr = from.split(";")
        return Result(
            lineNumber = arr[0],
            operation = ExchangeItemType.fromCode(arr[1]),
            formContent = FormContentEntity().also { formContent ->
                formContent.id = arr[3]
                // Only the value goes through trimFileValue, and both ids are stored exactly as
                // written.
                formContent.value = arr[4].trimFileValue()
                // The parent id sits in column 2, ahead of this entry's own id in column 3, so the
                // order in the file differs from the order of the assignments.
                formContent.formParentId = arr[2]
            }
        )
    }
}
