/*
 * Turns one semicolon-separated exchange line into an Art, together with the line's number and its
 * operation type. Fields 0 to 4 are required: line number, operation code, id, name and price.
 * Every later field is optional and is read only when the split yields enough parts, so a shorter
 * line keeps the defaults set first. The Result carries the operation from
 * ExchangeItemType.fromCode, which may be null, next to the filled Art.
 */
package com.galnodex.datamobilex.data.file.mapper

import com.galnodex.datamobilex.common.enums.ExchangeItemType
import com.galnodex.datamobilex.common.enums.MarkType
import com.galnodex.datamobilex.common.enums.MeasureType
import com.galnodex.datamobilex.common.enums.QtyInputMode
import com.galnodex.datamobilex.common.enums.SnDataType
import com.galnodex.datamobilex.common.extensions.toBooleanSafety
import com.galnodex.datamobilex.common.extensions.toFloatSafety
import com.galnodex.datamobilex.common.extensions.toIntSafety
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.core.ext.getStringList
import com.galnodex.datamobilex.domain.entities.AdditionalPrices
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONArray

class FileArtItemToArtMapper : Mapper<String, FileArtItemToArtMapper.Result> {
    override fun map(from: String): Result = with(StringExtensions) {
        // split keeps empty parts, so "1;A;x;n;5;" gives six parts with an empty attr1. A line
        // with fewer than five parts throws IndexOutOfBoundsException on the reads below.
        val itemValues = from.split(";")

        val lineNumber = itemValues[0]
        val exchangeItemType = ExchangeItemType.fromCode(itemValues[1])

        val art = Art()
        art.id = itemValues[2]
        art.name = itemValues[3].trimFileValue().replaceFromExchangeSpecialSymbols()
            .replaceFromExchangeSemicolon()
        art.price = itemValues[4].toFloatSafety()
        // All ten attributes start empty, so a 7-part line fills only attr1 and attr2 and leaves
        // attr3 to attr10 empty.
        art.attr1 = ""
        art.attr2 = ""
        art.attr3 = ""
        art.attr4 = ""
        art.attr5 = ""
        art.attr6 = ""
        art.attr7 = ""
        art.attr8 = ""
        art.attr9 = ""
        art.attr10 = ""
        art.isUpdated = false

        if (itemValues.size >= 6) art.attr1 =
            itemValues[5].trimFileValue().replaceFromExchangeSpecialSymbols()
        if (itemValues.size >= 7) art.attr2 =
            itemValues[6].trimFileValue().replaceFromExchangeSpecialSymbols()
        if (itemValues.size >= 8) art.attr3 =
            itemValues[7].trimFileValue().replaceFromExchangeSpecialSymbols()
        if (itemValues.size >= 9) art.attr4 =
            itemValues[8].trimFileValue().replaceFromExchangeSpecialSymbols()
        if (itemValues.size >= 10) art.attr5 =
            itemValues[9].trimFileValue().replaceFromExchangeSpecialSymbols()
        if (itemValues.size >= 11) art.attr6 =
            itemValues[10].trimFileValue().replaceFromExchangeSpecialSymbols()
        if (itemValues.size >= 12) art.attr7 =
            itemValues[11].trimFileValue().replaceFromExchangeSpecialSymbols()
        if (itemValues.size >= 13) art.attr8 =
            itemValues[12].trimFileValue().replaceFromExchangeSpecialSymbols()
        if (itemValues.size >= 14) art.attr9 =
            itemValues[13].trimFileValue().replaceFromExchangeSpecialSymbols()
        if (itemValues.size >= 15) art.attr10 =
            itemValues[14].trimFileValue().replaceFromExchangeSpecialSymbols()
        // Parts 15 to 17 are rest, the serial-number flag and the discount price; each one needs
        // its own minimum size.
        if (itemValues.size >= 16) art.rest = itemValues[15].toFloatSafety()
        if (itemValues.size >= 17) art.isUseSn = itemValues[16].toBooleanSafety()
        if (itemValues.size >= 18) art.priceDiscount = itemValues[17].toFloatSafety()
        // Type and mask are read as a pair and need 20 parts. The type is taken as an index into
        // SnDataType.values(), so a number outside that range throws.
        if (itemValues.size >= 20) {
            art.snDataType = SnDataType.values()[itemValues[18].toIntSafety()]
            art.snMaskRule = itemValues[19].trimFileValue()
        }
        if (itemValues.size >= 21) {
            art.markType = MarkType.getByValue(itemValues[20].toIntSafety())
        }
        if (itemValues.size >= 22) {
            art.measureType = MeasureType.getByCode(itemValues[21].toIntSafety())
        }
        if (itemValues.size >= 23) {
            art.qtyInputMode = QtyInputMode.getByValue(itemValues[22].toIntSafety())
        }
        if (itemValues.size >= 24) {
            // An empty field gives an empty list. Any other text must parse as a JSON array, or
            // JSONArray throws JSONException.
            val jsonTypesString = itemValues[23]
            art.snTypes =
                if (jsonTypesString.isNotEmpty()) JSONArray(jsonTypesString).getStringList() else arrayListOf()
        }
        // The three extra prices are set only when all 27 parts exist. toFloatOrNull turns an
        // unparsable price into null instead of failing.
        if (itemValues.size >= 27) {
            art.additionalPrices = AdditionalPrices(
                itemValues.getOrNull(24)?.toFloatOrNull(),
                itemValues.getOrNull(25)?.toFloatOrNull(),
                itemValues.getOrNull(26)?.toFloatOrNull()
            )
        }

        return Result(lineNumber, exchangeItemType, art)
    }

    /**
     * Keeps the raw line number as text beside the nullable operation and the Art built from the
     * line.
     */
    data class Result(
        val lineNumber: String,
        val operation: ExchangeItemType?,
        val art: Art
    )
}
