/*
 * Builds a query for the block with the given id, inserting the Long as plain digits; an unknown
 * id gives no rows.
 */
package com.galnodex.datamobilex.data.db.sql.dashboard

import com.galnodex.datamobilex.data.db.consts.DbDashboardBlockConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectDashboardBlockByBlockIdQuery(private val blockId: Long) : Query {
    override val query: String
        get() = """
                |SELECT ${DbDashboardBlockConst.TABLE}.*
                |FROM ${DbDashboardBlockConst.TABLE}
                |WHERE ${DbDashboardBlockConst.TABLE}.id = $blockId
            """.trimMargin()
}
