/*
 * Builds a query that fetches the users whose user_name equals the given username, using the
 * column list from DbUserConst.getSelectAllFields().
 */
package com.galnodex.datamobilex.data.db.sql.userRepository

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbUserConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectUserByUsernameSql(private val username: String) : Query {
    /**
     * The username goes through toSql before it is placed in the text, and the finished string is
     * shaped by trimSqlQuery instead of trimMargin.
     */
    override val query: String
        get() = with(StringExtensions) {
            """
            |SELECT
            |${DbUserConst.getSelectAllFields()}
            |FROM ${DbUserConst.TABLE}
            |WHERE user_name = ${username.toSql()}
            """.trimSqlQuery()
        }
}
