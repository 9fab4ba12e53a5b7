/*
 * Builds SQL listing the full serial numbers logged for a document and article under one operation
 * type, filtered by the deleted-reference condition.
 */
package com.galnodex.datamobilex.data.db.sql.snRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.Query

class SelectFullSnsInLogByDocAndArtSql(
    private val operationType: OperationType, private val docId: String, private val artId: String?
) : Query {
    /**
     * trimMargin strips each line up to its bar, so every line must keep its leading bar. artId
     * may be null and is passed to toSqlNotNull unchanged.
     */
    override val query: String
        get() = """
            |SELECT
            |   ${DbDocLogConst.SN_FULL}
            |FROM
            |   ${DbDocLogConst.TABLE}
            |WHERE
            |   ${DbDocLogConst.OPERATION_TYPE} = ${operationType.value}
            |   AND ${DbDocLogConst.DOC_ID} = ${docId.toSqlNotNull()}
            |   AND ${DbDocLogConst.ART_ID} = ${artId.toSqlNotNull()}
            |   AND ${DeletedReferenceIdSubQuery(DbDocLogConst, operationType, listOf(docId), false).query}
        """.trimMargin()
}
