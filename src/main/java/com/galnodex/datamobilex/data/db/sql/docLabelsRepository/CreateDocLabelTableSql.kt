/*
 * Supplies the SQL that creates the document label table, which holds title strings per document
 * and template plus creation and update timestamps.
 */
package com.galnodex.datamobilex.data.db.sql.docLabelsRepository

import com.galnodex.datamobilex.data.db.consts.DbDocLabelConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * IF NOT EXISTS leaves an existing table untouched, so this can run repeatedly. With no key or
 * unique constraint, nothing stops two rows from sharing a doc_id.
 */
class CreateDocLabelTableSql() : Query {
   override val query: String
      get() =
         """
           | CREATE TABLE IF NOT EXISTS ${DbDocLabelConst.TABLE} (
           |    doc_id nvarchar(100), 
           |    template_id nvarchar(100), 
           |    wait_sn_title nvarchar(150), 
           |    wait_qty_title nvarchar(150), 
           |    log_qty_title nvarchar(150), 
           |    sn_title nvarchar(150),
           |    ${DbDocLabelConst.CREATED_AT} INTEGER DEFAULT NULL,
           |    ${DbDocLabelConst.UPDATED_AT} INTEGER DEFAULT NULL
           );
           """.trimMargin()
}
