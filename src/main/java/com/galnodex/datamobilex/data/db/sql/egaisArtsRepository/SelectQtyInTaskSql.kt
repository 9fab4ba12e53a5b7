/*
 * Counts task rows of one document that carry the given art_id under the SELECT operation type,
 * returned as QtySum.
 */
package com.galnodex.datamobilex.data.db.sql.egaisArtsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectQtyInTaskSql(private val docOutID: String, private val artId: String) : Query {
    /**
     * This counts rows, not quantities: three matching task rows give QtySum 3, and no match gives
     * 0.
     */
    override val query: String
        get() = """|SELECT
            |   COUNT(*) AS QtySum
            |FROM
            |   ${DbDocTaskConst.TABLE}
            |WHERE
            |   ${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
            |   AND ${DbDocTaskConst.DOC_ID} = ${docOutID.toSql()}
            |   AND ${DbDocTaskConst.ART_ID} = ${artId.toSql()}
        """.trimMargin()
}
