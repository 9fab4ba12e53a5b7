/*
 * Builds read-only SQL text for the fast-access table, with one sealed subclass per kind of
 * lookup. Each subclass computes its query in the getter on every read, so a caller picks a
 * subclass, fills its fields and reads query. The paged, sorted and count variants use the same
 * optional name-or-function LIKE filter.
 */
package com.galnodex.datamobilex.data.db.sql.select

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlLike
import com.galnodex.datamobilex.data.db.consts.DbFastAccessConst
import com.galnodex.datamobilex.data.db.sql.Query

sealed class SelectFastAccessSql : Query {
    /**
     * Returns every row, unfiltered, in whatever order the database yields.
     */
    object GetAll : SelectFastAccessSql() {
        override val query: String
            get() = """
            |   SELECT ${DbFastAccessConst.TABLE}.*
            |   FROM ${DbFastAccessConst.TABLE}
        """.trimMargin()
    }

    /**
     * LIMIT 1 means a caller gets at most one row for the id.
     */
    data class ById(
        val id: Long
    ) : SelectFastAccessSql() {
        override val query: String
            get() = """
            |SELECT ${DbFastAccessConst.TABLE}.*
            |FROM ${DbFastAccessConst.TABLE}
            |WHERE ${DbFastAccessConst.TABLE}.id = ${id.toSql()}
            |LIMIT 1
        """.trimMargin()
    }

    /**
     * There is no ORDER BY, so page contents follow the database's natural row order.
     */
    data class ByPage(
        val searchChars: String,
        val limit: Int = 0,
        val offset: Int = 0
    ) : SelectFastAccessSql() {
        override val query: String
            get() {
                // LIMIT is added only for a positive limit, and with limit 0 or below the offset
                // is dropped too. For example, limit 20 and offset 40 gives "LIMIT 20 OFFSET 40",
                // the third page of 20.
                val fLimit = if (limit > 0) "LIMIT $limit OFFSET $offset" else ""
                // An empty search string adds no WHERE. Otherwise a row matches when either name
                // or function fits the toSqlLike pattern.
                val fFilter = if (searchChars.isEmpty()) "" else """
                |WHERE
                |   ${DbFastAccessConst.TABLE}.name LIKE ${searchChars.toSqlLike()}
                |   OR ${DbFastAccessConst.TABLE}.function LIKE ${searchChars.toSqlLike()}
            """.trimMargin()

                return """
                |SELECT ${DbFastAccessConst.TABLE}.*
                |FROM ${DbFastAccessConst.TABLE}
                |$fFilter
                |$fLimit
            """.trimMargin()
            }
    }

    data class ByPageWithSortingByName(
        val searchChars: String,
        val limit: Int = 0,
        val offset: Int = 0
    ) : SelectFastAccessSql() {
        override val query: String
            get() {
                val fLimit = if (limit > 0) "LIMIT $limit OFFSET $offset" else ""
                val fFilter = if (searchChars.isEmpty()) "" else """
                |WHERE
                |   ${DbFastAccessConst.TABLE}.name LIKE ${searchChars.toSqlLike()}
                |   OR ${DbFastAccessConst.TABLE}.function LIKE ${searchChars.toSqlLike()}
            """.trimMargin()

                // ORDER BY comes before LIMIT, so the whole filtered set is sorted first and pages
                // follow name order.
                return """
                |SELECT ${DbFastAccessConst.TABLE}.*
                |FROM ${DbFastAccessConst.TABLE}
                |$fFilter
                |ORDER BY ${DbFastAccessConst.TABLE}.name ASC
                |$fLimit
            """.trimMargin()
            }
    }

    data class Count(
        var searchChars: String = ""
    ) : SelectFastAccessSql() {
        /**
         * searchChars is a var, so changing it alters the filter on the next read of query. The
         * filter text matches ByPage, so the count covers the rows those pages reach.
         */
        override val query: String
            get() {
                val fFilter = if (searchChars.isEmpty()) "" else """
                    |WHERE
                    |   ${DbFastAccessConst.TABLE}.name LIKE ${searchChars.toSqlLike()}
                    |   OR ${DbFastAccessConst.TABLE}.function LIKE ${searchChars.toSqlLike()}
                """.trimMargin()

                return """
                |SELECT COUNT(*)
                |FROM ${DbFastAccessConst.TABLE}
                |$fFilter
            """.trimMargin()
            }
    }
}
