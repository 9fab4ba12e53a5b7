/*
 * Splits one semicolon-separated exchange line into ten attribute values and three additional
 * prices, returned as a Result. Each position is read by index with getOrNull. A line with too few
 * positions therefore leaves the trailing properties null, and positions past index 12 are
 * ignored.
 */
package com.galnodex.datamobilex.data.file.mapper

import com.galnodex.datamobilex.core.ext.StringExtensions.replaceFromExchangeSpecialSymbols
import com.galnodex.datamobilex.domain.entities.mappers.Mapper

class FileArtToArtAttrsMapper : Mapper<String, FileArtToArtAttrsMapper.Result> {

    /**
     * Every property is nullable because it is null whenever the line has no position for it; an
     * empty position between two semicolons stays an empty string rather than null.
     */
    data class Result(
        val attr1: String?,
        val attr2: String?,
        val attr3: String?,
        val attr4: String?,
        val attr5: String?,
        val attr6: String?,
        val attr7: String?,
        val attr8: String?,
        val attr9: String?,
        val attr10: String?,
        val additionalPrice1: String?,
        val additionalPrice2: String?,
        val additionalPrice3: String?
    )

    override fun map(from: String): Result {
        /*
        "0 attribute1
        1 attribute2
        2 attribute3
        3 attribute4
        4 attribute5
        5 attribute6
        6 attribute7
        7 attribute8
        8 attribute9
        9 attribute10
        10 additionalPrice1
        11 additionalPrice2
        12 additionalPrice3"
         */

        val list = from.split(";")

        /**
         * Only the ten attribute values go through replaceFromExchangeSpecialSymbols; the three
         * prices are returned as raw text, neither parsed nor converted.
         */
        return Result(
            attr1 = list.getOrNull(0)?.replaceFromExchangeSpecialSymbols(),
            attr2 = list.getOrNull(1)?.replaceFromExchangeSpecialSymbols(),
            attr3 = list.getOrNull(2)?.replaceFromExchangeSpecialSymbols(),
            attr4 = list.getOrNull(3)?.replaceFromExchangeSpecialSymbols(),
            attr5 = list.getOrNull(4)?.replaceFromExchangeSpecialSymbols(),
            attr6 = list.getOrNull(5)?.replaceFromExchangeSpecialSymbols(),
            attr7 = list.getOrNull(6)?.replaceFromExchangeSpecialSymbols(),
            attr8 = list.getOrNull(7)?.replaceFromExchangeSpecialSymbols(),
            attr9 = list.getOrNull(8)?.replaceFromExchangeSpecialSymbols(),
            attr10 = list.getOrNull(9)?.replaceFromExchangeSpecialSymbols(),
            additionalPrice1 = list.getOrNull(10),
            additionalPrice2 = list.getOrNull(11),
            additionalPrice3 = list.getOrNull(12)
        )
    }
}
