/*
 * Builds the CREATE TABLE statement for the units table, taking the table and timestamp column
 * names from DbUnitConst.
 */
package com.galnodex.datamobilex.data.db.sql.unitsRepository

import com.galnodex.datamobilex.data.db.consts.DbUnitConst
import com.galnodex.datamobilex.data.db.sql.Query

class CreateUnitTableSql() : Query {
    /**
     * The auto-incremented row_id is the key, so nothing stops the text id column from repeating
     * or being null.
     */
    override val query: String
        get() =
            """
            | CREATE TABLE ${DbUnitConst.TABLE} ( 
            |   row_id  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 
            |   id  nvarchar(80), 
            |   name  nvarchar(30),
            |   ${DbUnitConst.CREATED_AT} INTEGER DEFAULT NULL,
            |   ${DbUnitConst.UPDATED_AT} INTEGER DEFAULT NULL
            | );
        """.trimMargin()
}
