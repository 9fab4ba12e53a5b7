/*
 * Builds SQL that counts log rows for one operation type and document whose full serial number
 * equals a given value. The text is rebuilt on each read of the query property.
 */
package com.galnodex.datamobilex.data.db.sql.snRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.core.ext.StringExtensions.trimSqlQuery
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.Query

class SelectFullSnCountFromSelectLogSql(
    private val operationType: OperationType,
    private val docId: String,
    private val sn: String,
) : Query {
    /**
     * COUNT skips NULL full serials, so a row admitted only through the IFNULL fallback adds
     * nothing to Qty. The deleted-reference fragment is scoped to this single document.
     */
    override val query: String
        get() = """
            |SELECT
            |   COUNT(${DbDocLogConst.SN_FULL}) AS Qty
            |FROM
            |   ${DbDocLogConst.TABLE}
            |WHERE
            |   ${DbDocLogConst.OPERATION_TYPE} = ${operationType.value}
            |   AND ${DbDocLogConst.DOC_ID} = ${docId.toSqlNotNull()}
            |   AND ${DeletedReferenceIdSubQuery(DbDocLogConst, operationType, listOf(docId), false).query}
            |   AND IFNULL(${DbDocLogConst.SN_FULL}, '') = ${sn.toSqlNotNull()}
        """.trimSqlQuery()
}
