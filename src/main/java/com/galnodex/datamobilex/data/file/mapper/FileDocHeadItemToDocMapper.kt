/*
 * Turns one semicolon-separated exchange-file line into a Doc header, paired with the operation
 * decoded from the first field. The line is split once, and the first eight fields are assigned by
 * position. Later columns are read only when the split produced enough fields, so shorter lines
 * still parse. The sixteenth column can hold a JSON list of form attributes, which is mapped into
 * a map keyed by attribute number.
 */
package com.galnodex.datamobilex.data.file.mapper

import com.galnodex.datamobilex.common.enums.ExchangeItemType
import com.galnodex.datamobilex.common.enums.ParentDocGroupType
import com.galnodex.datamobilex.common.extensions.toBooleanSafety
import com.galnodex.datamobilex.common.extensions.toIntSafety
import com.galnodex.datamobilex.common.obj.Client
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.ext.StringExtensions.replaceFromExchangeSemicolon
import com.galnodex.datamobilex.core.ext.StringExtensions.replaceFromExchangeSpecialSymbols
import com.galnodex.datamobilex.core.ext.StringExtensions.trimFileValue
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonListToListMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDocFormAttributeMapper
import com.galnodex.datamobilex.domain.entities.mappers.Mapper

class FileDocHeadItemToDocMapper : Mapper<String, FileDocHeadItemToDocMapper.Result> {

    data class Result(
        val operation: ExchangeItemType?,
        val docHead: Doc
    )

    override fun map(from: String): Result {
        /**
         * Semicolons inside values must arrive encoded, because each raw one starts a new field
         * and shifts every later column. A line with fewer than eight fields throws
         * IndexOutOfBoundsException in the fixed assignments below.
         */
        val docArr = from.split(";")

        val operation = ExchangeItemType.fromCode(docArr[0])
        val doc = Doc().apply {
            outID = docArr[1]
            number = docArr[2].replaceFromExchangeSpecialSymbols()
            date = docArr[3]
            barcode = docArr[4].replaceFromExchangeSemicolon()
            comment = docArr[5].trimFileValue().replaceFromExchangeSpecialSymbols()
            client = Client().apply { id = docArr[6] }
            warehouseId = docArr[7]
            // Columns from here on may be absent in shorter lines
            if (docArr.size >= 9) inn = docArr[8]
            if (docArr.size >= 10) isParent = docArr[9].toBooleanSafety()
            if (docArr.size >= 11) parentDocOutId = docArr[10]
            if (docArr.size >= 12) parentDocGroupType =
                ParentDocGroupType.getByValue(docArr[11].toIntSafety())
            if (docArr.size >= 13) priority = docArr[12].toIntSafety()
            if (docArr.size >= 14) secondWarehouseId = docArr[13]
            // toLongOrNull leaves dateTimestamp null when the field is empty or not a whole
            // number, e.g. "" or "12.5".
            if (docArr.size >= 15) dateTimestamp = docArr[14].toLongOrNull()
            if (docArr.size >= 16) {
                if (docArr[15].isNotEmpty()) {
                    val jsonToEntitiesMapper = JsonListToListMapper(
                        JsonToDocFormAttributeMapper()
                    )
                    // outID is already set above, so each kept attribute receives this document's
                    // id. Attributes without a number or not filled are dropped, and associateBy
                    // keeps the last one when two share a number.
                    headerAttributes = jsonToEntitiesMapper
                        .map(docArr[15])
                        .filter { it.number != null && it.isFilled() }
                        .onEach { it.docId = this.outID }
                        .associateBy { it.number!! }
                }
            }
        }

        return Result(operation, doc)
    }
}
