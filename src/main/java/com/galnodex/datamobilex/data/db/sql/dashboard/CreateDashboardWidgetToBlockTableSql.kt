/*
 * Builds the CREATE TABLE statement for the link table that places a widget in a block at a
 * position_index. The two ids are plain integers with no foreign key, and the per-block MAX and
 * widget queries filter on dashboard_block_id.
 */
package com.galnodex.datamobilex.data.db.sql.dashboard

import com.galnodex.datamobilex.data.db.consts.DbDashboardWidgetToBlockConst
import com.galnodex.datamobilex.data.db.sql.Query

class CreateDashboardWidgetToBlockTableSql : Query {
    override val query: String
        get() = """
            | CREATE TABLE ${DbDashboardWidgetToBlockConst.TABLE} ( 
            |   id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 
            |   dashboard_widget_id INTEGER NOT NULL,
            |   dashboard_block_id INTEGER NOT NULL,
            |   position_index INTEGER NOT NULL,
            |   ${DbDashboardWidgetToBlockConst.CREATED_AT} INTEGER DEFAULT NULL,
            |   ${DbDashboardWidgetToBlockConst.UPDATED_AT} INTEGER DEFAULT NULL
            | );
        """.trimMargin()
}
