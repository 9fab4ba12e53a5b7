/*
 * Parses one semicolon-separated exchange line into a Barcode together with its line number and
 * operation. Positions are read by fixed index, so a line with fewer than seven positions throws
 * IndexOutOfBoundsException, and a useSn that is not numeric throws NumberFormatException from
 * toInt.
 */
package com.galnodex.datamobilex.data.file.mapper

import com.galnodex.datamobilex.common.enums.BarcodeUseSnType
import com.galnodex.datamobilex.common.enums.ExchangeItemType
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.core.ext.StringExtensions.replaceFromExchangeSpecialSymbols
import com.galnodex.datamobilex.domain.entities.mappers.Mapper

class FileBarcodesItemToBarcodeMapper : Mapper<String, FileBarcodesItemToBarcodeMapper.Result> {

    data class Result(
        val lineNumber: String,
        val operation: ExchangeItemType?,
        val barcode: Barcode
    )

    override fun map(from: String): Result {
        // Fields: lineNumber;operation;barcode;name;coef;artId;useSn
        val list = from.split(";")

        val lineNumber = list[0]
        val operation = ExchangeItemType.fromCode(list[1])

        val barcode = Barcode()
        barcode.barcode = list[2].replaceFromExchangeSpecialSymbols()
        barcode.name = list[3]
        /**
         * Commas are turned into dots before parsing, so "2,5" gives 2.5; a coef that does not
         * parse defaults to 1.
         */
        barcode.coef = list[4].replace(",", ".").replace(",", ".").toFloatOrNull() ?: 1F
        barcode.artId = list[5]
        barcode.useSn = BarcodeUseSnType.getById(list[6].toInt())

        return Result(
            lineNumber = lineNumber,
            operation = operation,
            barcode = barcode
        )
    }
}
