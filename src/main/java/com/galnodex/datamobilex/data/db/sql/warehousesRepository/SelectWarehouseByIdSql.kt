/*
 * Builds a query that fetches at most one warehouse by id, passed through toSql; since id is the
 * primary key, LIMIT 1 only caps what is already a unique match.
 */
package com.galnodex.datamobilex.data.db.sql.warehousesRepository

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbWarehouseConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectWarehouseByIdSql(
    val id: String,
) : Query {
    override val query: String
        get() =
            """
            |SELECT *
            |FROM
            |   ${DbWarehouseConst.TABLE}
            |WHERE
            |   id = ${id.toSql()}
            |LIMIT 1
        """.trimMargin()
}
