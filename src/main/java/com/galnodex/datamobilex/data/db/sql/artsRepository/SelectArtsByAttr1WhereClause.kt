/*
 * Supplies an optional WHERE clause that filters arts by an exact attr_1 value.
 */
package com.galnodex.datamobilex.data.db.sql.artsRepository

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.sql.QueryWhereClause

class SelectArtsByAttr1WhereClause(private val attr1: String) : QueryWhereClause {
    override val whereClause: String get() {
        // An empty attr1 yields an empty clause, which leaves the query unfiltered.
        if (attr1.isEmpty()) return ""

        return "WHERE ${DbArtConst.TABLE}.attr_1 = ${attr1.toSql()}"
    }
}
