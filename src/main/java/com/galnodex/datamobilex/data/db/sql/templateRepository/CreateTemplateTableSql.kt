/*
 * Defines the base template table: an integer id key, a name declared nvarchar(40), a free-text
 * description and two nullable integer timestamps whose column names come from DbTemplateConst.
 */
package com.galnodex.datamobilex.data.db.sql.templateRepository

import com.galnodex.datamobilex.data.db.consts.DbTemplateConst
import com.galnodex.datamobilex.data.db.sql.Query

class CreateTemplateTableSql : Query {
    override val query: String
        get() = """
        | CREATE TABLE ${DbTemplateConst.TABLE} ( 
        |       id INTEGER PRIMARY KEY NOT NULL,
        |       name nvarchar(40),
        |       description nvarchar,
        |       ${DbTemplateConst.CREATED_AT} INTEGER DEFAULT NULL,
        |       ${DbTemplateConst.UPDATED_AT} INTEGER DEFAULT NULL  
        | );
        """.trimMargin()
}
