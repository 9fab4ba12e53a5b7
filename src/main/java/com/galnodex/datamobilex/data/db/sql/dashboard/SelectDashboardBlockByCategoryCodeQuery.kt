/*
 * Builds a query for every block with the given category code, with single quotes doubled inside
 * the literal; the schema sets no uniqueness on category_code, so several rows may come back.
 */
package com.galnodex.datamobilex.data.db.sql.dashboard

import com.galnodex.datamobilex.data.db.consts.DbDashboardBlockConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectDashboardBlockByCategoryCodeQuery(private val categoryCode: String) : Query {
    override val query: String
        get() = """
                |SELECT ${DbDashboardBlockConst.TABLE}.*
                |FROM ${DbDashboardBlockConst.TABLE}
                |WHERE ${DbDashboardBlockConst.TABLE}.category_code = '${categoryCode.replace("'", "''")}'
            """.trimMargin()
}
