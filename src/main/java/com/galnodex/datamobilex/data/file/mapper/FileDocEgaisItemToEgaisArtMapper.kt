/*
 * Parses one semicolon-separated document line into an EgaisArt, its quantity and the line number.
 * A running index reads, in order, the line number, a skipped field, name, id, alcocode,
 * manufacturer, importer, capacity, alcohol percent, type, quantity and full barcode. Lines with
 * at least thirteen fields also carry a comparison type, a box coefficient and three flags.
 */
package com.galnodex.datamobilex.data.file.mapper

import com.galnodex.datamobilex.common.extensions.toBooleanSafety
import com.galnodex.datamobilex.common.extensions.toComparedTypeSafety
import com.galnodex.datamobilex.common.extensions.toFloatSafety
import com.galnodex.datamobilex.common.extensions.toIntSafety
import com.galnodex.datamobilex.common.obj.EgaisArt
import com.galnodex.datamobilex.core.ext.StringExtensions.trimFileValue
import com.galnodex.datamobilex.domain.entities.mappers.Mapper

class FileDocEgaisItemToEgaisArtMapper : Mapper<String, FileDocEgaisItemToEgaisArtMapper.Result> {

    data class Result(
        val lineNumber: String,
        val egaisArt: EgaisArt,
        val qty: Float
    )

    override fun map(from: String): Result {
        val items = from.split(";")

        var index = 0
        val lineNumber = items[index++]
        val egaisArt = EgaisArt().apply {
            index++ // Пропускаем значение 
            name = items[index++].trimFileValue().replace("'", "\"") // Наименование обрамлено кавычками, конвертируем их
            id = items[index++]
            alcocode = items[index++]
            manufacturer = items[index++].trimFileValue()
            importer = items[index++].trimFileValue()
            capacity = items[index++].toFloatSafety()
            percentAlco = items[index++].toFloatSafety()
            typeAlco = items[index++]
        }

        /**
         * Unlike a missing field, which throws, an empty or non-numeric quantity becomes 0f.
         */
        val qty = items[index++].toFloatOrNull() ?: 0f
        egaisArt.barcodeFull = items[index++]

        /**
         * After the twelve fixed fields (0–11) index is 12, so this branch needs at least one
         * trailing field. getOrNull lets the line end anywhere in the optional group; a 14-field
         * line sets only compared and boxCoef.
         */
        if(items.size >= 13){
            items.getOrNull(index++)?.let { egaisArt.compared = it.toComparedTypeSafety() }
            items.getOrNull(index++)?.let { egaisArt.boxCoef = it.toIntSafety() }
            items.getOrNull(index++)?.let { egaisArt.isNeedBlankA = it.toBooleanSafety() }
            items.getOrNull(index++)?.let { egaisArt.isNeedBlankB = it.toBooleanSafety() }
            items.getOrNull(index++)?.let { egaisArt.isNeedDateBottling = it.toBooleanSafety() }
        }

        return Result(lineNumber, egaisArt, qty)
    }
}
