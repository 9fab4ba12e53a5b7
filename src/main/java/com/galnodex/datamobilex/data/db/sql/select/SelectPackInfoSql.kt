/*
 * Builds a query that reads the pack and pack attributes of the newest document log entry matching
 * an outgoing document id and operation type. It uses one row at most.
 */
package com.galnodex.datamobilex.data.db.sql.select

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.IDocLogConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectPackInfoSql(
    private val docOutId: String,
    private val docType: OperationType,
) : Query {

    /**
     * Column and table names come through the IDocLogConst interface, so another implementation
     * could be swapped in here without touching the SQL.
     */
    private val logConst: IDocLogConst = DbDocLogConst

    override val query: String get() = buildString {
        // with(StringExtensions) brings appendTo into scope, which writes the trimmed template
        // into the enclosing builder.
        with(StringExtensions) {
            """
            |SELECT
            |   IFNULL(${logConst.PACK}, '') AS ${logConst.PACK},
            |   IFNULL(${logConst.PACK_ATTRS}, '') AS ${logConst.PACK_ATTRS}
            |FROM
            |   ${logConst.TABLE}
            |WHERE
            |   ${logConst.DOC_ID} = ${docOutId.toSql()}
            |   AND ${logConst.OPERATION_TYPE} = ${docType.value}
            |ORDER BY created_at DESC
            |LIMIT 1""".appendTo(this@buildString)
        }
    }
}
