package com.galnodex.datamobilex.data.db.sql.fastAccessRepository

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbFastAccessConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Класс, отвечающий за генерацию sql-выражения для получения количества меню быстрого доступа
 * по названию или бизнес-функции.
 * @param name название меню, которое используется в системе.
 * @param function бизнес-функция.
 * @param id идентификатор меню, которое не учитывается (само редактируемое меню).
 */
internal class SelectCountOfItemsByNameOrFunctionSql(
    private val name: String,
    private val function: String,
    private val id: Long
) : Query {
    /**
     * Either a matching name or a matching function of another row counts, so Qty above 0 means
     * one of them is already taken. Both values pass through toSql before being embedded.
     */
    override val query: String
        get() = with(StringExtensions) {
            """
            |SELECT COUNT(*) AS Qty
            |FROM ${DbFastAccessConst.TABLE}
            |WHERE (name = ${name.toSql()}
            |OR function = ${function.toSql()})
            |AND id <> ?
        """.trimSqlQuery()
        }

    override val args: Array<String> get() = arrayOf(id.toString())
}
