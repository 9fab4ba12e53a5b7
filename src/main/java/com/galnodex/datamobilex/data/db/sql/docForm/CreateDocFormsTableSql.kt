/*
 * Builds the SQL that creates the doc forms table, linking a form id to a document or template
 * with its sort number, required flag, form type, attribute number and entry settings.
 */
package com.galnodex.datamobilex.data.db.sql.docForm

import com.galnodex.datamobilex.data.db.consts.docForm.DbDocFormsConst
import com.galnodex.datamobilex.data.db.sql.Query

class CreateDocFormsTableSql : Query {
    /**
     * sort_number is nvarchar, so any SQL sort on it compares text, putting '10' before '9'; the
     * integer columns have no default except operation_type, which starts at 0.
     */
    override val query: String
        get() = """
        | CREATE TABLE ${DbDocFormsConst.TABLE}( 
        |       id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 
        |       doc_id nvarchar, 
        |       template_id nvarchar, 
        |       form_id nvarchar, 
        |       sort_number nvarchar,
        |       is_required integer, 
        |       form_type integer,
        |       attribute_number integer,
        |       is_check_by_task integer,
        |       enter_mode integer,
        |       operation_type integer DEFAULT 0,
        |       ${DbDocFormsConst.CREATED_AT} INTEGER DEFAULT NULL,
        |       ${DbDocFormsConst.UPDATED_AT} INTEGER DEFAULT NULL
        | );
        """.trimMargin()
}
