/*
 * Builds a SQLite query that counts users whose login matches the given one through LIKE, with the
 * login's wildcards escaped.
 */
package com.galnodex.datamobilex.data.db.sql.select

import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.data.db.consts.DbUserConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Запрос SQLite получения количество пользователей с заданным логином
 */
class SelectUsersCountByLoginSql(
    private val login: String = ""
) : Query {

    override val query: String
        get() {
            // Backslashes are doubled first, so the escapes added later for % and _ are not
            // doubled again. With ESCAPE '\' a login such as a_b then matches only a_b and not
            // axb.
            return """SELECT IFNULL(COUNT(*), 0) as usersCount
                        |FROM ${DbUserConst.TABLE}
                        |WHERE login LIKE ${login.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_").toSqlNotNull()} ESCAPE '\'
                        """.trimMargin()
        }
}
