/*
 * Builds a SQL select of the template-level filter rows: the given template id and sort target,
 * and no document id.
 */
package com.galnodex.datamobilex.data.db.sql.docFilterRepository

import com.galnodex.datamobilex.common.enums.SortTargetFields
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbDocFilterConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectDocFilterByTemplateIdSql(
    private val templateId: String,
    private val sortTargetType: SortTargetFields
) : Query {
    /**
     * The IFNULL test keeps only rows whose doc_id is NULL or empty, leaving out rows tied to a
     * document; the NOT NULL and <> '' checks drop rows with no template id.
     */
    override val query: String
        get() = """
            |SELECT *
            |FROM ${DbDocFilterConst.TABLE}
            |WHERE
            |   template_id = ${templateId.toSql()}
            |   AND template_id NOT NULL
            |   AND template_id <> ''
            |   AND (IFNULL(doc_id, '') = '')
            |   AND sort_target_type = ${sortTargetType.value}
        """.trimMargin()
}
