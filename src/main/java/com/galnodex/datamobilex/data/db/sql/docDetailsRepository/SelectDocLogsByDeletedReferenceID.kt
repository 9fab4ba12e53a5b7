/*
 * Builds a query that returns only the id column of each log row whose deleted-reference id equals
 * the given value.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * There is no LIMIT, so every matching id comes back, and a value with no matches gives an empty
 * result.
 */
class SelectDocLogsByDeletedReferenceID(private val delRefID: Int): Query {
    override val query: String
        get() = """
            |SELECT
            |   ${DbDocLogConst.ID}
            |FROM
            |   ${DbDocLogConst.TABLE}
            |WHERE
            |   ${DbDocLogConst.DELETED_REFERENCE_ID} = ${delRefID.toSql()}
        """.trimMargin()
}
