/*
 * Counts users flagged with is_admin = 1 and returns the total in a single row under the alias
 * count. With no admins the value is 0.
 */
package com.galnodex.datamobilex.data.db.sql.select

import com.galnodex.datamobilex.data.db.consts.DbUserConst
import com.galnodex.datamobilex.data.db.sql.Query

import kotlin.text.trimMargin

class SelectUsersAdminCountSql : Query {

    override val query: String get() = """SELECT IFNULL(COUNT(*), 0) AS count
                        |FROM ${DbUserConst.TABLE}
                        |WHERE is_admin = 1
                        """.trimMargin("|")
}
