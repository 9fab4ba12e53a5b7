/*
 * Builds SQL that fetches the serial number most recently entered by hand for a document and
 * article under one operation type.
 */
package com.galnodex.datamobilex.data.db.sql.snRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectLastEnteredSnFromLogSql(
    private val docId: String,
    private val artId: String,
    private val operationType: OperationType
) : Query {
    /**
     * Only rows flagged as manual match, and a NULL flag counts as 0. Ordering by ID descending
     * with LIMIT 1 picks the newest such row. A NULL serial returns as an empty string, and no row
     * comes back when nothing matches.
     */
    override val query: String
        get() = """
            |SELECT
            |   IFNULL(${DbDocLogConst.SN}, '') AS ${DbDocLogConst.SN}
            |FROM
            |   ${DbDocLogConst.TABLE}
            |WHERE
            |   ${DbDocLogConst.OPERATION_TYPE} = ${operationType.value}
            |   AND ${DbDocLogConst.DOC_ID} = ${docId.toSqlNotNull()}
            |   AND ${DbDocLogConst.ART_ID} = ${artId.toSql()}
            |   AND IFNULL(${DbDocLogConst.IS_MANUAL_SN}, 0) = 1
            |ORDER BY ${DbDocLogConst.ID} DESC
            |LIMIT 1
        """.trimMargin()
}
