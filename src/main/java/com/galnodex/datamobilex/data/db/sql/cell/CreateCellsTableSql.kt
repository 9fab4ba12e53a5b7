/*
 * Defines the cells table, keyed by a non-null barcode.
 */
package com.galnodex.datamobilex.data.db.sql.cell

import com.galnodex.datamobilex.data.db.consts.DbCellConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * CreateCellsTableSql - SQL script for creating the cells table
 */
class CreateCellsTableSql : Query {
    /**
     * Without IF NOT EXISTS, this statement errors when the table already exists. The primary key
     * rejects a second row with the same barcode.
     */
    override val query: String
        get() = """
            | CREATE TABLE ${DbCellConst.TABLE} (
            |   barcode  nvarchar(60) PRIMARY KEY NOT NULL,
            |   name  nvarchar(60),
            |   description  nvarchar DEFAULT NULL,
            |   ${DbCellConst.CREATED_AT} INTEGER DEFAULT NULL,
            |   ${DbCellConst.UPDATED_AT} INTEGER DEFAULT NULL
            | )
        """.trimMargin()
}
