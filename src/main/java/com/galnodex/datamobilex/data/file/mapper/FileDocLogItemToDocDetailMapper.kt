/*
 * Parses one semicolon-separated log line into a DocDetails row plus the line number from its
 * first field. The row is marked for the document log table with a fixed user name, an empty pack
 * and the operation type given at construction.
 */
package com.galnodex.datamobilex.data.file.mapper

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.ext.StringExtensions.replaceFromExchangeSpecialSymbols
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.domain.entities.mappers.Mapper

class FileDocLogItemToDocDetailMapper(
    val type: OperationType
) : Mapper<String, FileDocLogItemToDocDetailMapper.Result> {

    data class Result(
        val lineNumber: String,
        val docDetails: DocDetails
    )

    override fun map(from: String): Result {
        /**
         * At least seven fields are required, otherwise the indexing below throws.
         */
        val docDetailsArr = from.split(";")
        val lineNumber = docDetailsArr[0]
        val docDetails = DocDetails().apply {
            art = Art().apply { id = docDetailsArr[2] }
            barcode.barcode = docDetailsArr[3].replaceFromExchangeSpecialSymbols()
            cell.barcode = docDetailsArr[4]
            sn = docDetailsArr[5].replaceFromExchangeSpecialSymbols()
            // An empty or unparsable quantity becomes zero, e.g. "3.5" gives 3.5 while "" gives
            // 0f.
            qty = docDetailsArr[6].toFloatOrNull() ?: 0f
            table = DbDocLogConst.TABLE
            userName = "OutUser"
            pack = ""
            operationType = type
        }
        return Result(lineNumber, docDetails)
    }
}
