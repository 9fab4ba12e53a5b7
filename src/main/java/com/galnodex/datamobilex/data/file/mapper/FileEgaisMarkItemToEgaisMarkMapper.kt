/*
 * Parses a semicolon-separated mark line and uses the field count to decide which fields to fill.
 * Columns 0 to 3 always give the line number, the operation, barcodeFull and artId. With exactly 8
 * or 9 fields, pack and boxPack are also read from columns 5 and 6, and column 4 is skipped. Any
 * other count leaves the rest of the entity at its defaults.
 */
package com.galnodex.datamobilex.data.file.mapper

import com.galnodex.datamobilex.common.enums.ExchangeItemType
import com.galnodex.datamobilex.core.ext.StringExtensions.replaceFromExchangeSemicolon
import com.galnodex.datamobilex.domain.entities.EgaisMarkEntity
import com.galnodex.datamobilex.domain.entities.mappers.Mapper

class FileEgaisMarkItemToEgaisMarkMapper : Mapper<String, FileEgaisMarkItemToEgaisMarkMapper.Result> {

    data class Result(
        val lineNumber: String,
        val operation: ExchangeItemType?,
        val egaisMark: EgaisMarkEntity
    )

    override fun map(from: String): Result {
        val arr = from.split(";")
        return Result(
            lineNumber = arr[0],
            operation = ExchangeItemType.fromCode(arr[1]),
            egaisMark = EgaisMarkEntity().also { egaisMark ->
                when (arr.size) {
                    // For example, "1;A;code;42;x;p;b;z" splits into 8 fields, so pack is "p" and
                    // boxPack is "b", and coef stays unset.
                    8 -> {
                        egaisMark.barcodeFull = arr[2].replaceFromExchangeSemicolon()
                        egaisMark.artId = arr[3]
                        egaisMark.pack = arr[5].replaceFromExchangeSemicolon()
                        egaisMark.boxPack = arr[6].replaceFromExchangeSemicolon()
                    }

                    9 -> { // С кратностью ТУ
                        egaisMark.barcodeFull = arr[2].replaceFromExchangeSemicolon()
                        egaisMark.artId = arr[3]
                        egaisMark.pack = arr[5].replaceFromExchangeSemicolon()
                        egaisMark.boxPack = arr[6].replaceFromExchangeSemicolon()
                        // The plain toFloat throws NumberFormatException on an empty or
                        // non-numeric column 7, such as "abc".
                        egaisMark.coef = arr[7].toFloat()
                    }

                    else -> {
                        // Counts from 4 to 7 and from 10 upward land here. A line with fewer than
                        // 4 fields throws at arr[3].
                        egaisMark.barcodeFull = arr[2].replaceFromExchangeSemicolon()
                        egaisMark.artId = arr[3]
                    }
                }
            }
        )
    }
}
