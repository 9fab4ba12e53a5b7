/*
 * Builds a SQL select of every column of the filter rows that belong to one document and one sort
 * target type.
 */
package com.galnodex.datamobilex.data.db.sql.docFilterRepository

import com.galnodex.datamobilex.common.enums.SortTargetFields
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbDocFilterConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectDocFilterByDocIdSql(
    private val docId: String,
    private val sortTargetType: SortTargetFields
) : Query {
    /**
     * There is no ORDER BY, so rows come in no set order; the enum's value is written into the
     * text unquoted.
     */
    override val query: String
        get() = """
            |SELECT
            |   *
            |FROM
            |   ${DbDocFilterConst.TABLE}
            |WHERE
            |   doc_id = ${docId.toSql()}
            |   AND sort_target_type = ${sortTargetType.value}
        """.trimMargin()
}
