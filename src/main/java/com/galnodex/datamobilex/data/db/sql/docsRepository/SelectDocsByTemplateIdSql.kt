/*
 * Builds a query returning all columns of every document row whose template_id equals the given
 * id.
 */
package com.galnodex.datamobilex.data.db.sql.docsRepository

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbDocConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectDocsByTemplateIdSql(
    private val templateId: String
) : Query {
    /**
     * The id passes through toSql before insertion, and the text is rebuilt on each access.
     */
    override val query: String
        get() = """
            |SELECT *
            |FROM 
            |   ${DbDocConst.TABLE}
            |WHERE
            |   template_id = ${templateId.toSql()}
        """.trimMargin()
}
