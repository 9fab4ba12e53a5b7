/*
 * Builds the SQL text that counts task rows, returned as CountInTask, under the SELECT operation
 * for one document and article whose full barcode equals the given barcode.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.Query
import com.galnodex.datamobilex.core.ext.StringExtensions.trimSqlQuery

class SelectCountOfArtByPdfInSelectTaskSql(
    private val docOutId : String,
    private val artId : String,
    private val pdfBarcode : String
) : Query {
    /**
     * Unlike the log queries beside it, this one reads the task table and adds no
     * DeletedReferenceIdSubQuery condition, so every task row matching the four tests is counted.
     */
    override val query: String get() {
        return """
            |SELECT 
            |   COUNT(*) AS CountInTask
            |FROM 
            |   ${DbDocTaskConst.TABLE}
            |WHERE
            |   ${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
            |   AND ${DbDocTaskConst.DOC_ID} = ${docOutId.toSql()}
            |   AND ${DbDocTaskConst.ART_ID} = ${artId.toSql()}
            |   AND ${DbDocTaskConst.BARCODE_FULL} = ${pdfBarcode.toSql()}
        """.trimSqlQuery()
    }

}
