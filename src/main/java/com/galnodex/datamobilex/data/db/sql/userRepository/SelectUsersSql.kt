/*
 * Builds a query that returns every user with the column list from
 * DbUserConst.getSelectAllFields(); it has no ORDER BY, so the database decides the row order.
 */
package com.galnodex.datamobilex.data.db.sql.userRepository

import com.galnodex.datamobilex.data.db.consts.DbUserConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectUsersSql() : Query {
    override val query: String
        get() = """SELECT
            |${DbUserConst.getSelectAllFields()}
            |FROM ${DbUserConst.TABLE}
            """.trimMargin()
}
