/*
 * Selects doc-forms rows by document id, template id or both. An empty id is left out of the WHERE
 * clause, and " and " appears only when both are set, so docId "D" with an empty templateId gives
 * just the doc_id test.
 */
package com.galnodex.datamobilex.data.db.sql.select

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbDocFormsConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectDocStepsListByIdsSql(
    val docId: String,
    val templateId: String,
) : Query {
    override val query: String
        get() = """
            select *
            from ${DbDocFormsConst.TABLE}
            where ${if (docId.isNotEmpty()) "doc_id = ${docId.toSql()}" else ""}${if (templateId.isNotEmpty() && docId.isNotEmpty()) " and " else ""}${if (templateId.isNotEmpty()) "template_id = ${templateId.toSql()}" else ""}
            """.trimIndent()
}
