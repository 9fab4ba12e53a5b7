/*
 * Counts all history rows by wrapping the unpaged history select as a subquery, and returns the
 * count as QtySum.
 */
package com.galnodex.datamobilex.data.db.sql.checkKi

import com.galnodex.datamobilex.data.db.sql.Query

class SelectCountOfCheckKiHistoryItemsSql : Query {
    override val query: String
        get() = """|SELECT
            |   COUNT(*) AS QtySum
            |FROM (
            |   ${SelectCheckKiHistoryItemsSql().query}
            |)
        """.trimMargin()
}
