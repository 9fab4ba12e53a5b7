/*
 * Turns art ids into a WHERE filter on the art table's id column, with each id passed through
 * toSql.
 */
package com.galnodex.datamobilex.data.db.sql.artsRepository

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.sql.QueryWhereClause

class SelectArtsByIdsWhereClause(private val ids: List<String>) : QueryWhereClause {
    override val whereClause: String get() {
        val idListToQueryString = ids.joinToString(
            separator = ", ", prefix = "(", postfix = ")"
        ) { it.toSql() }
        // A single id becomes id = x, two or more become id IN (x, y), and an empty list becomes
        // IN ().
        return if (ids.size == 1) {
            "WHERE ${DbArtConst.TABLE}.id = ${ids[0].toSql()}"
        } else {
            "WHERE ${DbArtConst.TABLE}.id IN $idListToQueryString"
        }
    }
}
