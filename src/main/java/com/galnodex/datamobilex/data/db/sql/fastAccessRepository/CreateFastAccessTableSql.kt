/*
 * Builds the statement that creates the fast access menu table, in which SQLite assigns each row's
 * id.
 */
package com.galnodex.datamobilex.data.db.sql.fastAccessRepository

import com.galnodex.datamobilex.data.db.consts.DbFastAccessConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Класс, отвечающий за генерацию sql-выражения для создания таблицы быстрого доступа.
 */
internal class CreateFastAccessTableSql : Query {
    /**
     * Without IF NOT EXISTS this statement fails when the table already exists; function is
     * UNIQUE, so two menu items cannot share a business function, and name defaults to an empty
     * string.
     */
    override val query: String
        get() = """
            | CREATE TABLE ${DbFastAccessConst.TABLE} ( 
            |   id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 
            |   name NVARCHAR DEFAULT '', 
            |   function NVARCHAR DEFAULT '' UNIQUE NOT NULL,
            |   ${DbFastAccessConst.CREATED_AT} INTEGER DEFAULT NULL,
            |   ${DbFastAccessConst.UPDATED_AT} INTEGER DEFAULT NULL
            | );
        """.trimMargin()
}
