/*
 * Builds the statement that creates the table holding form values.
 */
package com.galnodex.datamobilex.data.db.sql.form

import com.galnodex.datamobilex.data.db.consts.form.DbFormContentConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Класс для создания таблицы значений формы.
 */
class CreateFormContentsTableSql : Query {
    /**
     * The key pairs id with form_parent_id, so rows ("a","p1") and ("a","p2") can coexist while a
     * second ("a","p1") is rejected; with no IF NOT EXISTS, a repeated run fails.
     */
    override val query: String
        get() = """
        | CREATE TABLE ${DbFormContentConst.TABLE} ( 
        |       id nvarchar NOT NULL, 
        |       value nvarchar, 
        |       form_parent_id nvarchar NOT NULL,
        |       ${DbFormContentConst.CREATED_AT} INTEGER DEFAULT NULL,
        |       ${DbFormContentConst.UPDATED_AT} INTEGER DEFAULT NULL,
        |       PRIMARY KEY (id, form_parent_id)
        | );
        """.trimMargin()
}
