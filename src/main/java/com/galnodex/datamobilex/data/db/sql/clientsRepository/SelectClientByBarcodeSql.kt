/*
 * Builds a query that returns at most one client row whose barcode equals the given value,
 * rendered through toSql, or no rows when none matches.
 */
package com.galnodex.datamobilex.data.db.sql.clientsRepository

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbClientConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectClientByBarcodeSql(val barcode: String) : Query {
    /**
     * with(StringExtensions) puts its member extensions, here trimSqlQuery, in scope for the
     * template.
     */
    override val query: String
        get() = with(StringExtensions) {
            """
            |SELECT *
            |FROM
            |   ${DbClientConst.TABLE}
            |WHERE
            |   barcode = ${barcode.toSql()}
            |LIMIT 1
        """.trimSqlQuery()
        }
}
