/*
 * Builds a SQLite lookup of the log row ID for a given operation type and OutGroupRowId.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
Запрос для получения ID записи лога по OutGroupRowId.
 */
class SelectRowIdByOutGroupRowIdSql(
    private val operationType: OperationType,
    private val outGroupRowId: String
) : Query {
    /**
     * LIMIT 1 with no ORDER BY returns one arbitrary matching ID when several rows share the
     * OutGroupRowId, and no row when none match.
     */
    override val query: String
        get() {
            //language=SQLite
            val sql = """
            |SELECT
            |   ${DbDocLogConst.ID}
            |FROM
            |   ${DbDocLogConst.TABLE}
            |WHERE
            |   ${DbDocLogConst.OPERATION_TYPE} = ${operationType.value}
            |   AND ${DbDocLogConst.OUT_GROUP_ROW_ID} = ${outGroupRowId.toSql()}
            |LIMIT 1
        """
            return sql.trimMargin()
        }

}
