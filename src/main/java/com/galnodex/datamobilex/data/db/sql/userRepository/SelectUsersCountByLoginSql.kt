/*
 * Builds a query that counts users whose login equals the given value, passed through toSql; the
 * result is aliased usersCount, and any value above zero means that login already exists.
 */
package com.galnodex.datamobilex.data.db.sql.userRepository

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbUserConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectUsersCountByLoginSql(private val login: String) : Query {
    override val query: String
        get() = """SELECT IFNULL(COUNT(*), 0) as usersCount
                        |FROM ${DbUserConst.TABLE}
                        |WHERE login = ${login.toSql()}
                        """.trimMargin()
}
