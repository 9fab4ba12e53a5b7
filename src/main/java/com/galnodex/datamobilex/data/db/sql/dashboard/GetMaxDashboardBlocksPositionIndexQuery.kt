/*
 * Builds a query for the highest position_index across all dashboard blocks; with no blocks, MAX
 * returns a single NULL row.
 */
package com.galnodex.datamobilex.data.db.sql.dashboard

import com.galnodex.datamobilex.data.db.consts.DbDashboardBlockConst
import com.galnodex.datamobilex.data.db.sql.Query

class GetMaxDashboardBlocksPositionIndexQuery : Query {
    override val query: String
        get() = """
                |SELECT MAX(position_index)
                |FROM ${DbDashboardBlockConst.TABLE}
            """.trimMargin()
}
