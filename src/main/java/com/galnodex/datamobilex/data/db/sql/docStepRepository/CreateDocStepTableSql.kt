/*
 * Supplies the CREATE TABLE statement for the document-forms table, which links a document and
 * template to its forms with a sort order, a required flag and a form type. The select queries
 * here join and filter on these columns.
 */
package com.galnodex.datamobilex.data.db.sql.docStepRepository

import com.galnodex.datamobilex.data.db.consts.DbDocFormsConst
import com.galnodex.datamobilex.data.db.sql.Query

import kotlin.text.trimMargin

class CreateDocStepTableSql : Query {
    override val query: String
        get() {
            return """
        | CREATE TABLE ${DbDocFormsConst.TABLE}( 
        |       id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 
        |       doc_id nvarchar, 
        |       template_id nvarchar, 
        |       form_id nvarchar, 
        |       sort_number nvarchar,
        |       is_required integer, 
        |       form_type integer,
        |       ${DbDocFormsConst.CREATED_AT} INTEGER DEFAULT NULL,
        |       ${DbDocFormsConst.UPDATED_AT} INTEGER DEFAULT NULL
        | );
        """.trimMargin()
        }
}
