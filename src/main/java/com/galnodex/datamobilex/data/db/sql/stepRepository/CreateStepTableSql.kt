/*
 * Supplies the DDL for the steps table: a text id as primary key, title, data type, parent id, and
 * two nullable INTEGER timestamp columns named by DbFormsConst.
 */
package com.galnodex.datamobilex.data.db.sql.stepRepository

import com.galnodex.datamobilex.data.db.consts.DbFormsConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * DDL запрос SQLite создания таблицы шагов.
 */
class CreateStepTableSql : Query {

    override val query: String
        get() {
            // The statement has no IF NOT EXISTS, so it must run only while the table is still
            // absent.
            return """
        | CREATE TABLE ${DbFormsConst.TABLE} ( 
        |        id nvarchar PRIMARY KEY NOT NULL, 
        |        title nvarchar, 
        |        data_type nvarchar, 
        |        parent_id nvarchar,
        |        ${DbFormsConst.CREATED_AT} INTEGER DEFAULT NULL,
        |        ${DbFormsConst.UPDATED_AT} INTEGER DEFAULT NULL
        | );
        """.trimMargin()
        }
}
