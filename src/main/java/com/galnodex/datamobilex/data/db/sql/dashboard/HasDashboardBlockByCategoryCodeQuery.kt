/*
 * Builds an existence check that returns a row of 1 for each block with the given category code,
 * or no rows; single quotes are doubled, so O'x becomes 'O''x'.
 */
package com.galnodex.datamobilex.data.db.sql.dashboard

import com.galnodex.datamobilex.data.db.consts.DbDashboardBlockConst
import com.galnodex.datamobilex.data.db.sql.Query

class HasDashboardBlockByCategoryCodeQuery(private val categoryCode: String) : Query {
    override val query: String
        get() = """
                |SELECT 1
                |FROM ${DbDashboardBlockConst.TABLE}
                |WHERE ${DbDashboardBlockConst.TABLE}.category_code = '${categoryCode.replace("'", "''")}'
            """.trimMargin()
}
