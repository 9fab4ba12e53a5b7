/*
 * Builds the CREATE TABLE statement for dashboard blocks, each with an auto-assigned id, a
 * position_index that the sorted and MAX queries read, a category code, and an is_active integer
 * that the active-block query compares with 1.
 */
package com.galnodex.datamobilex.data.db.sql.dashboard

import com.galnodex.datamobilex.data.db.consts.DbDashboardBlockConst
import com.galnodex.datamobilex.data.db.sql.Query

class CreateDashboardBlockTableSql : Query {
    override val query: String
        get() = """
            | CREATE TABLE ${DbDashboardBlockConst.TABLE} ( 
            |   id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 
            |   position_index INTEGER NOT NULL,
            |   category_code NVARCHAR NOT NULL,
            |   is_active INTEGER NOT NULL,
            |   ${DbDashboardBlockConst.CREATED_AT} INTEGER DEFAULT NULL,
            |   ${DbDashboardBlockConst.UPDATED_AT} INTEGER DEFAULT NULL
            | );
        """.trimMargin()
}
