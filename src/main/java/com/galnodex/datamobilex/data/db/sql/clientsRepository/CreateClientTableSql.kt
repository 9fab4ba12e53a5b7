/*
 * Builds the CREATE TABLE statement for the clients table, with id as primary key, name and
 * barcode text, a required name_upper column that the filtered list query searches, and nullable
 * integer timestamps.
 */
package com.galnodex.datamobilex.data.db.sql.clientsRepository

import com.galnodex.datamobilex.data.db.consts.DbClientConst
import com.galnodex.datamobilex.data.db.sql.Query

class CreateClientTableSql : Query {
    override val query: String
        get() = """
            | CREATE TABLE ${DbClientConst.TABLE} (
            |   id PRIMARY KEY NOT NULL, 
            |   name nvarchar(100), 
            |   barcode nvarchar(60),
            |   name_upper nvarchar(150) NOT NULL,
            |   ${DbClientConst.CREATED_AT} INTEGER DEFAULT NULL,
            |   ${DbClientConst.UPDATED_AT} INTEGER DEFAULT NULL
            | );
        """.trimMargin()
}
