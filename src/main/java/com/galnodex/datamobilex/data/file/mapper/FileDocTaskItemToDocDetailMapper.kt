/*
 * Parses one semicolon-separated task line into a DocDetails row with its line number, reading
 * article, barcodes, serial number and the two quantities from fixed positions. Columns for the
 * marking code, packs and a JSON attribute list are read only when the line is long enough. The
 * operation type passed to the constructor is stamped on the row last.
 */
package com.galnodex.datamobilex.data.file.mapper

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toFloatSafety
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.ext.StringExtensions.replaceFromExchangeSemicolon
import com.galnodex.datamobilex.core.ext.StringExtensions.replaceFromExchangeSpecialSymbols
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonListToListMapper
import com.galnodex.datamobilex.core.remote.mapper.response.rest.JsonToDocFormAttributeMapper
import com.galnodex.datamobilex.domain.entities.mappers.Mapper

class FileDocTaskItemToDocDetailMapper(
    val type: OperationType
) : Mapper<String, FileDocTaskItemToDocDetailMapper.Result> {

    data class Result(
        val lineNumber: String,
        val docDetails: DocDetails
    )

    override fun map(from: String): Result {
        /**
         * Eight fields are required because limitQty reads index 7. A line such as 1;x;A;B;C;S;2;5
         * fills the fixed part and leaves the optional fields at their defaults.
         */
        val docTaskDetailsArr = from.split(";")
        val lineNumber = docTaskDetailsArr[0]
        val docDetails = DocDetails().apply {
            art = Art().apply { id = docTaskDetailsArr[2] }
            barcode.barcode = docTaskDetailsArr[3].replaceFromExchangeSpecialSymbols()
            cell.barcode = docTaskDetailsArr[4]
            // Semicolon decoding runs before the other special-symbol decoding on the serial
            // number.
            sn = docTaskDetailsArr[5].replaceFromExchangeSemicolon().replaceFromExchangeSpecialSymbols()
            qty = docTaskDetailsArr[6].toFloatSafety()
            limitQty = docTaskDetailsArr[7].toFloatSafety()
            // Columns from here on may be absent in shorter lines
            if (docTaskDetailsArr.size >= 9) {
                kiz.fullBarcode = docTaskDetailsArr[8].replaceFromExchangeSemicolon()
            }
            if (docTaskDetailsArr.size >= 10) {
                pack = docTaskDetailsArr[9].replaceFromExchangeSemicolon()
            }
            if (docTaskDetailsArr.size >= 11) {
                boxPack = docTaskDetailsArr[10].replaceFromExchangeSemicolon()
            }
            if (docTaskDetailsArr.size >= 12) {
                if (docTaskDetailsArr[11].isNotEmpty()) {
                    val jsonToEntitiesMapper = JsonListToListMapper(
                        JsonToDocFormAttributeMapper()
                    )
                    // Unlike header attributes, these get no docId. Entries without a number or
                    // not filled are dropped, a repeated number keeps its last entry, and the
                    // result is copied into a mutable map.
                    attributes = jsonToEntitiesMapper
                        .map(docTaskDetailsArr[11])
                        .filter { it.number != null && it.isFilled() }
                        .associateBy { it.number!! }
                        .toMutableMap()
                }
            }
            operationType = type
        }

        return Result(lineNumber, docDetails)
    }
}
