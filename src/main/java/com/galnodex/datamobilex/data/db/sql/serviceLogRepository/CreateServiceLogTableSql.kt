/*
 * Builds the DDL for the service log table. It has an autoincrement id, a type, text fields for
 * the message, data and system info, and created and updated timestamps stored as integers.
 */
package com.galnodex.datamobilex.data.db.sql.serviceLogRepository

import com.galnodex.datamobilex.data.db.consts.DbServiceLogConst
import com.galnodex.datamobilex.data.db.sql.Query

class CreateServiceLogTableSql : Query {
    override val query: String get() {
        // IF NOT EXISTS lets this statement run at every start without failing once the table
        // exists. Only a missing table is created, so later column changes are not applied by this
        // statement.
        return """
            | CREATE TABLE IF NOT EXISTS ${DbServiceLogConst.TABLE} (
            |   id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 
            |   type INTEGER DEFAULT NULL, 
            |   message nvarchar(128) DEFAULT NULL,
            |   data nvarchar(256) DEFAULT NULL,
            |   system_info nvarchar(128) DEFAULT NULL,
            |   ${DbServiceLogConst.CREATED_AT} INTEGER DEFAULT NULL,
            |   ${DbServiceLogConst.UPDATED_AT} INTEGER DEFAULT NULL
            | );
        """.trimMargin()
    }
}
