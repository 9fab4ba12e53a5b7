/*
 * Builds the statement that creates the forms/attributes table.
 */
package com.galnodex.datamobilex.data.db.sql.form

import com.galnodex.datamobilex.data.db.consts.form.DbFormsConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Класс для создания таблицы форм\атрибутов.
 */
class CreateFormsTableSql : Query {
    /**
     * id is the unique key; parent_id may be null, and it is the value that form contents are
     * matched against through form_parent_id when they are read by form id.
     */
    override val query: String
        get() = """ 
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
