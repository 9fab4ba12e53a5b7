/*
 * Builds the CREATE TABLE statement for warehouses, keyed by a non-null text id, with timestamp
 * column names from DbWarehouseConst.
 */
package com.galnodex.datamobilex.data.db.sql.warehousesRepository

import com.galnodex.datamobilex.data.db.consts.DbWarehouseConst
import com.galnodex.datamobilex.data.db.sql.Query

class CreateWarehouseTableSql() : Query {
    /**
     * Both timestamps are INTEGER columns that stay NULL until a write sets them.
     */
    override val query: String
        get() =
            """
        | CREATE TABLE ${DbWarehouseConst.TABLE}( 
        |      id nvarchar PRIMARY KEY NOT NULL, 
        |      name nvarchar,
        |      ${DbWarehouseConst.CREATED_AT} INTEGER DEFAULT NULL,
        |      ${DbWarehouseConst.UPDATED_AT} INTEGER DEFAULT NULL
        | );
        """.trimMargin()
}
