/*
 * Parses one semicolon-separated exchange line into an ArtMarkEntity, together with its line
 * number and operation. The number of parts decides how much is read. Nine parts fill barcode,
 * article id, pack, box pack and coefficient. Eight parts fill the same except the coefficient.
 * Any other count reads only barcode and article id.
 */
package com.galnodex.datamobilex.data.file.mapper

import com.galnodex.datamobilex.common.enums.ExchangeItemType
import com.galnodex.datamobilex.common.extensions.toFloatSafety
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.domain.entities.ArtMarkEntity
import com.galnodex.datamobilex.domain.entities.mappers.Mapper

class FileArtMarkItemToArtMarkMapper : Mapper<String, FileArtMarkItemToArtMarkMapper.Result> {

    override fun map(from: String): Result = with(StringExtensions) {
        val itemValues = from.split(";")

        val lineNumber = itemValues[0]
        val exchangeItemType = ExchangeItemType.fromCode(itemValues[1])

        val artMark = ArtMarkEntity()

        // The match is on the exact size, and index 4 is not read in any branch. A 12-part line
        // takes the else branch, and a line with fewer than four parts throws
        // IndexOutOfBoundsException.
        when (itemValues.size) {
            9 -> {
                artMark.barcodeFull = itemValues[2].replaceFromExchangeSemicolon()
                artMark.artId = itemValues[3]
                artMark.pack = itemValues[5].replaceFromExchangeSemicolon()
                artMark.boxPack = itemValues[6].replaceFromExchangeSemicolon()
                artMark.coef = itemValues[7].toFloatSafety()
            }

            8 -> {
                artMark.barcodeFull = itemValues[2].replaceFromExchangeSemicolon()
                artMark.artId = itemValues[3]
                artMark.pack = itemValues[5].replaceFromExchangeSemicolon()
                artMark.boxPack = itemValues[6].replaceFromExchangeSemicolon()
            }

            else -> {
                artMark.barcodeFull = itemValues[2].replaceFromExchangeSemicolon()
                artMark.artId = itemValues[3]
            }
        }

        return Result(lineNumber, exchangeItemType, artMark)
    }

    data class Result(
        val lineNumber: String,
        val operation: ExchangeItemType?,
        val artMark: ArtMarkEntity
    )
}
