/*
 * Supplies the DDL for the step values table: a text id as primary key, the value, a parent id,
 * and two nullable INTEGER timestamps named by DbFormContentConst.
 */
package com.galnodex.datamobilex.data.db.sql.stepValueRepository

import com.galnodex.datamobilex.data.db.consts.DbFormContentConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * DDL запрос SQLite создания таблицы значений шагов.
 */
class CreateStepValueTableSql : Query {

    override val query: String
        get() {
            // There is no IF NOT EXISTS clause, so this must run only while the table is absent;
            // form_parent_id carries no foreign key constraint.
            return """
        | CREATE TABLE ${DbFormContentConst.TABLE} ( 
        |       id nvarchar PRIMARY KEY NOT NULL, 
        |       value nvarchar, 
        |       form_parent_id nvarchar,
        |       ${DbFormContentConst.CREATED_AT} INTEGER DEFAULT NULL,
        |       ${DbFormContentConst.UPDATED_AT} INTEGER DEFAULT NULL
        | );
        """.trimMargin()
        }
}
