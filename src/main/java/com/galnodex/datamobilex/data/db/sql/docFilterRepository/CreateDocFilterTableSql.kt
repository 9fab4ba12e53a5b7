/*
 * Builds the SQL that creates the doc filter table, one row per filter or sort setting tied to a
 * document or template and a column.
 */
package com.galnodex.datamobilex.data.db.sql.docFilterRepository

import com.galnodex.datamobilex.data.db.consts.DbDocFilterConst
import com.galnodex.datamobilex.data.db.sql.Query

class CreateDocFilterTableSql : Query {
    /**
     * Rebuilt on each read; trimMargin cuts each line up to its leading bar. Only sort_target_type
     * (0), doc_row_form_id and the timestamps have defaults; other columns are NULL when omitted.
     */
    override val query: String
        get() = """
        | CREATE TABLE ${DbDocFilterConst.TABLE} ( 
        |       id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 
        |       doc_id nvarchar, 
        |       template_id nvarchar, 
        |       column_name nvarchar, 
        |       filter_value nvarchar, 
        |       sort_target_type integer DEFAULT 0, 
        |       sort_type INTEGER,
        |       doc_row_form_id nvarchar DEFAULT NULL,
        |       ${DbDocFilterConst.CREATED_AT} INTEGER DEFAULT NULL,
        |       ${DbDocFilterConst.UPDATED_AT} INTEGER DEFAULT NULL
        |);
        """.trimMargin()
}
