/*
 * Parses one print-mark line into its line number, an operation and a PrintKizEntity. Columns 0
 * and 1 are read unconditionally, so a single-field line throws.
 */
package com.galnodex.datamobilex.data.file.mapper

import com.galnodex.datamobilex.common.enums.ExchangeItemType
import com.galnodex.datamobilex.core.ext.StringExtensions.replaceFromExchangeSemicolon
import com.galnodex.datamobilex.domain.entities.PrintKizEntity
import com.galnodex.datamobilex.domain.entities.mappers.Mapper

class FilePrintMarkItemToPrintMarkMapper : Mapper<String, FilePrintMarkItemToPrintMarkMapper.Result> {

    data class Result(
        val lineNumber: String,
        val operation: ExchangeItemType?,
        val printKiz: PrintKizEntity
    )

    override fun map(from: String): Result {
        val arr = from.split(";")
        return Result(
            lineNumber = arr[0],
            operation = ExchangeItemType.fromCode(arr[1]),
            printKiz = PrintKizEntity().also { printKiz ->
                if (arr.size >= 4) {
                    // Only lines with four or more fields fill artId and mark. A line like "3;A"
                    // still returns a Result, but its entity keeps its defaults.
                    printKiz.artId = arr[2]
                    printKiz.mark = arr[3].replaceFromExchangeSemicolon()
                }
            }
        )
    }
}
