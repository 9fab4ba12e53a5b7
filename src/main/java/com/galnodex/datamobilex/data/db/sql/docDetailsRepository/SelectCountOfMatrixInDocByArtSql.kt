/*
 * Builds the SQL text that counts, as Count, log rows under the SELECT operation for one document
 * and article that carry a data matrix barcode.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.Query

class SelectCountOfMatrixInDocByArtSql(private val docOutId: String, private val artId: String) : Query {
    /**
     * COUNT of the column already skips NULLs, and the IFNULL test also drops empty strings, so
     * only rows with a non-empty data matrix are counted. A NULL article id is compared as ''.
     */
    override val query: String get() {
        return """
            |SELECT
            |   COUNT(${DbDocLogConst.BARCODE_DATAMATRIX}) AS Count
            |FROM
            |   ${DbDocLogConst.TABLE}
            |WHERE
            |   ${DbDocLogConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
            |   AND ${DbDocLogConst.DOC_ID} = ${docOutId.toSql()}
            |   AND IFNULL(${DbDocLogConst.ART_ID}, '') = ${artId.toSql()}
            |   AND IFNULL(${DbDocLogConst.BARCODE_DATAMATRIX}, '') != ''
            |   AND ${DeletedReferenceIdSubQuery(DbDocLogConst, OperationType.SELECT, listOf(docOutId), false).query}
        """.trimMargin()
    }

}
