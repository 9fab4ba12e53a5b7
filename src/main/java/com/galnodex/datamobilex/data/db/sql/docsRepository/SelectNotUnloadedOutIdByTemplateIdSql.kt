/*
 * Builds a query for the distinct out_id of each document that uses the given template and is not
 * finished, with templateId quoted through toSql.
 */
package com.galnodex.datamobilex.data.db.sql.docsRepository

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbDocConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectNotUnloadedOutIdByTemplateIdSql(private val templateId: String): Query {
    /**
     * Here a NULL is_finished does not count as 0, so such documents are not matched.
     */
    override val query: String get() {
        return """
            |SELECT
            |   DISTINCT out_id
            |FROM 
            |   ${DbDocConst.TABLE}
            |WHERE 
            |   template_id = ${templateId.toSql()}
            |   AND is_finished = 0
        """.trimMargin()
    }

}
