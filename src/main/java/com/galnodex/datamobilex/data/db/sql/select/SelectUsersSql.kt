/*
 * Builds a SQLite query that returns every row of the user table, with the column list from
 * DbUserConst.getSelectAllFields and no filter or ordering.
 */
package com.galnodex.datamobilex.data.db.sql.select

import com.galnodex.datamobilex.data.db.consts.DbUserConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Запрос SQLite получения пользователей из справочника.
 */
class SelectUsersSql : Query {

    override val query: String
        get() {
            return """SELECT
            |${DbUserConst.getSelectAllFields()}
            |FROM ${DbUserConst.TABLE}
            """.trimMargin()
        }
}
