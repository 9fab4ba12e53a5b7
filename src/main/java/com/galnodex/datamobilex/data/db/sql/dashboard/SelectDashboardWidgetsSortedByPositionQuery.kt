/*
 * Builds the query that lists one block's widgets in position order by reading that block's link
 * rows and joining each to its widget, with columns aliased so rows expose position_index, id,
 * type_code and params by plain name.
 */
package com.galnodex.datamobilex.data.db.sql.dashboard

import com.galnodex.datamobilex.data.db.consts.DbDashboardWidgetConst
import com.galnodex.datamobilex.data.db.consts.DbDashboardWidgetToBlockConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectDashboardWidgetsSortedByPositionQuery(private val blockId: Long) : Query {
    /**
     * The returned id is the widget's id, not the link row's; because the join is LEFT, a link row
     * with no matching widget still appears, with NULL id, type_code and params.
     */
    override val query: String
        get() = """
                |SELECT b.position_index as position_index,
                |       w.id as id,
                |       w.type_code as type_code,
                |       w.params as params
                |FROM ${DbDashboardWidgetToBlockConst.TABLE} AS b
                |LEFT JOIN ${DbDashboardWidgetConst.TABLE} AS w
                |   ON b.dashboard_widget_id = w.id
                |WHERE b.dashboard_block_id = $blockId
                |ORDER BY b.position_index
            """.trimMargin()
}
