/*
 * Builds a query for the highest widget position_index within one block, counting only link rows
 * with that dashboard_block_id; a block with no widgets yields a single NULL.
 */
package com.galnodex.datamobilex.data.db.sql.dashboard

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbDashboardWidgetToBlockConst
import com.galnodex.datamobilex.data.db.sql.Query

class GetMaxDashboardWidgetPositionIndexInBlockQuery(private val blockId: Long) : Query {
    override val query: String
        get() = """
                |SELECT MAX(position_index)
                |FROM ${DbDashboardWidgetToBlockConst.TABLE}
                |WHERE dashboard_block_id = ${blockId.toSql()}
            """.trimMargin()
}
