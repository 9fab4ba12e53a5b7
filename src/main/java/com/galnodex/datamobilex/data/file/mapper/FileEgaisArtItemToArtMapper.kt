/*
 * Parses one semicolon-separated exchange-file line into its line number, an operation and a
 * filled EgaisArt. Every field is read by fixed position from 0 to 14, so a line needs at least 15
 * fields. A shorter line throws IndexOutOfBoundsException before any Result is built. Numeric and
 * boolean columns go through the Safety extensions, while id, alcocode and typeAlco are copied as
 * raw text.
 */
package com.galnodex.datamobilex.data.file.mapper

import com.galnodex.datamobilex.common.enums.ExchangeItemType
import com.galnodex.datamobilex.common.extensions.toBooleanSafety
import com.galnodex.datamobilex.common.extensions.toComparedTypeSafety
import com.galnodex.datamobilex.common.extensions.toFloatSafety
import com.galnodex.datamobilex.common.extensions.toIntSafety
import com.galnodex.datamobilex.common.obj.EgaisArt
import com.galnodex.datamobilex.core.ext.StringExtensions.replaceFromExchangeSpecialSymbols
import com.galnodex.datamobilex.core.ext.StringExtensions.trimFileValue
import com.galnodex.datamobilex.domain.entities.mappers.Mapper

class FileEgaisArtItemToArtMapper : Mapper<String, FileEgaisArtItemToArtMapper.Result> {

    data class Result(
        val lineNumber: String,
        val operation: ExchangeItemType?,
        val egaisArt: EgaisArt
    )

    override fun map(from: String): Result {
        /**
         * Kotlin's split keeps empty fields, including trailing ones, so "1;A;;..." gives an empty
         * name instead of shifting the later columns.
         */
        val arr = from.split(";")
        /**
         * The operation is typed nullable, so every consumer of Result has to handle a null
         * operation.
         */
        return Result(
            lineNumber = arr[0],
            operation = ExchangeItemType.fromCode(arr[1]),
            egaisArt = EgaisArt().apply {
                name = arr[2].trimFileValue().trimFileValue().replaceFromExchangeSpecialSymbols()
                id = arr[3]
                alcocode = arr[4]
                manufacturer = arr[5].trimFileValue()
                importer = arr[6].trimFileValue()
                // Capacity and percentAlco both come from the Safety float conversion rather than
                // toFloat, so these columns do not go through a throwing parse here.
                capacity = arr[7].toFloatSafety()
                percentAlco = arr[8].toFloatSafety()
                typeAlco = arr[9]
                compared = arr[10].toComparedTypeSafety()
                boxCoef = arr[11].toIntSafety()
                isNeedBlankA = arr[12].toBooleanSafety()
                isNeedBlankB = arr[13].toBooleanSafety()
                isNeedDateBottling = arr[14].toBooleanSafety()
            }
        )
    }
}
