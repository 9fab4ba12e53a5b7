/*
 * Supplies the CREATE TABLE statement for the document form-content table. Each auto-numbered row
 * ties a document, a row number, an art_id and a form to a chosen form_content_id. The select
 * queries read this table under the alias dsv.
 */
package com.galnodex.datamobilex.data.db.sql.docStepValueRepository

import com.galnodex.datamobilex.data.db.consts.DbDocFormContentConst
import com.galnodex.datamobilex.data.db.sql.Query

import kotlin.text.trimMargin

class CreateDocStepValueTableSql : Query {
    override val query: String
        get() {
            return """
        | CREATE TABLE ${DbDocFormContentConst.TABLE}( 
        |       id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 
        |       doc_id nvarchar, 
        |       row_id INTEGER, 
        |       art_id nvarchar, 
        |       form_id nvarchar, 
        |       form_content_id nvarchar,
        |       ${DbDocFormContentConst.CREATED_AT} INTEGER DEFAULT NULL,
        |       ${DbDocFormContentConst.UPDATED_AT} INTEGER DEFAULT NULL
        | );
        """.trimMargin()
        }
}
