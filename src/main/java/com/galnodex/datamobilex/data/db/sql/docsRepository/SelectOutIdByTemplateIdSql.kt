/*
 * Builds a query listing the out_id of documents whose template_id equals the given id; with no
 * LIMIT, several or no rows may come back.
 */
package com.galnodex.datamobilex.data.db.sql.docsRepository

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbDocConst
import com.galnodex.datamobilex.data.db.sql.Query

internal class SelectOutIdByTemplateIdSql(
    private val templateId: String
) : Query {

    override val query: String
        get() = """
            |SELECT
            |   out_id
            |FROM ${DbDocConst.TABLE}
            |WHERE template_id = ${templateId.toSql()}
        """.trimMargin()
}
