/*
 * Builds a query for dashboard blocks whose is_active flag equals 1, ordered by position_index
 * ascending; blocks stored with any other value, such as 0, are left out.
 */
package com.galnodex.datamobilex.data.db.sql.dashboard

import com.galnodex.datamobilex.data.db.consts.DbDashboardBlockConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectActiveDashboardBlocksSortedByPositionQuery : Query {
    override val query: String
        get() = """
                |SELECT ${DbDashboardBlockConst.TABLE}.*
                |FROM ${DbDashboardBlockConst.TABLE}
                |WHERE is_active = 1
                |ORDER BY ${DbDashboardBlockConst.TABLE}.position_index
            """.trimMargin()
}
