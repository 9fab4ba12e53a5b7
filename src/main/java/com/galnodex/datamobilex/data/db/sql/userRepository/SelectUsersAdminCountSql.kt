/*
 * Builds a query that counts users whose is_admin equals 1 and returns the number under the alias
 * count, which is 0 when none match.
 */
package com.galnodex.datamobilex.data.db.sql.userRepository

import com.galnodex.datamobilex.data.db.consts.DbUserConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectUsersAdminCountSql() : Query {
    override val query: String
        get() = """SELECT IFNULL(COUNT(*), 0) AS count
                        |FROM ${DbUserConst.TABLE}
                        |WHERE is_admin = 1
                        """.trimMargin()
}
