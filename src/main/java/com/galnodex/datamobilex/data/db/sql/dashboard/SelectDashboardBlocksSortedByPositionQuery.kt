/*
 * Builds a query for all dashboard blocks, active or not, ordered by position_index ascending; the
 * active-only variant adds is_active = 1 to the same query.
 */
package com.galnodex.datamobilex.data.db.sql.dashboard

import com.galnodex.datamobilex.data.db.consts.DbDashboardBlockConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectDashboardBlocksSortedByPositionQuery : Query {
    override val query: String
        get() = """
                |SELECT ${DbDashboardBlockConst.TABLE}.*
                |FROM ${DbDashboardBlockConst.TABLE}
                |ORDER BY ${DbDashboardBlockConst.TABLE}.position_index
            """.trimMargin()
}
