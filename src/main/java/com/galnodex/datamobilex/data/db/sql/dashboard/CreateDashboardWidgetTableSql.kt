/*
 * Builds the CREATE TABLE statement for dashboard widgets: an auto-assigned id, a required type
 * code, a required params text and nullable integer timestamps; widgets are placed in blocks
 * through the widget-to-block link table.
 */
package com.galnodex.datamobilex.data.db.sql.dashboard

import com.galnodex.datamobilex.data.db.consts.DbDashboardWidgetConst
import com.galnodex.datamobilex.data.db.sql.Query

class CreateDashboardWidgetTableSql : Query {
    override val query: String
        get() = """
            | CREATE TABLE ${DbDashboardWidgetConst.TABLE} ( 
            |   id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 
            |   type_code NVARCHAR NOT NULL,
            |   params NVARCHAR NOT NULL,
            |   ${DbDashboardWidgetConst.CREATED_AT} INTEGER DEFAULT NULL,
            |   ${DbDashboardWidgetConst.UPDATED_AT} INTEGER DEFAULT NULL
            | );
        """.trimMargin()
}
