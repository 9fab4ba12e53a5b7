/*
 * Selects the fields listed by DbUserConst.getSelectAllFields for the user whose user_name matches
 * the given username. Passing "|" to trimMargin strips the margin the same way the default does.
 */
package com.galnodex.datamobilex.data.db.sql.select

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbUserConst
import com.galnodex.datamobilex.data.db.sql.Query

import kotlin.text.trimMargin

class SelectUserByUsernameSql(
    private val username: String,
) : Query {

    override val query: String get() = """
            |SELECT
            |${DbUserConst.getSelectAllFields()}
            |FROM ${DbUserConst.TABLE}
            |WHERE user_name = ${username.toSql()}
            """.trimMargin("|")
}
