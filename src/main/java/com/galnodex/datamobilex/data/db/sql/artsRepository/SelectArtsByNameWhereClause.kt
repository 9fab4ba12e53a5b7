/*
 * Supplies a WHERE clause that matches articles whose name equals the given value exactly, with
 * the value passed through toSql before it is embedded.
 */
package com.galnodex.datamobilex.data.db.sql.artsRepository

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.sql.QueryWhereClause

/**
 * Where criteria to get articles by artName
 */
class SelectArtsByNameWhereClause(
    private val name: String,
) : QueryWhereClause {

    override val whereClause: String
        get() {
            // An empty name adds no condition at all, not a test for an empty name.
            if (name.isEmpty()) return ""
            return "WHERE ${DbArtConst.TABLE}.name = ${name.toSql()}"
        }

}
