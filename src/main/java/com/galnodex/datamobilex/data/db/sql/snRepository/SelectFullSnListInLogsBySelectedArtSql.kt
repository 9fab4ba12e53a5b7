/*
 * Builds SQL that lists the full serial numbers logged for one article in one document under a
 * given operation type, leaving out rows the deleted-reference condition rejects.
 */
package com.galnodex.datamobilex.data.db.sql.snRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.ext.StringExtensions.trimSqlQuery
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.Query

class SelectFullSnListInLogsBySelectedArtSql(
    private val docOutId: String,
    private val operationType: OperationType,
    private val artId: String,
) : Query {
    /**
     * Returns one row per matching log entry, so a serial logged twice appears twice and a NULL
     * full serial comes back as NULL. The getter builds fresh text on each access.
     */
    override val query: String
        get() = """
            |SELECT
            |   ${DbDocLogConst.SN_FULL}
            |FROM
            |   ${DbDocLogConst.TABLE}
            |WHERE
            |   ${DbDocLogConst.OPERATION_TYPE} = ${operationType.value}
            |   AND ${DbDocLogConst.ART_ID} = ${artId.toSql()}
            |   AND ${DbDocLogConst.DOC_ID} = ${docOutId.toSql()}
            |   AND ${DeletedReferenceIdSubQuery(DbDocLogConst, operationType, listOf(docOutId), false).query}
        """.trimSqlQuery()

}
