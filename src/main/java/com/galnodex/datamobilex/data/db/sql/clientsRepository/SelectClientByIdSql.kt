/*
 * Builds a query for the single client whose id equals the given string, rendered through toSql;
 * an unknown id yields an empty result.
 */
package com.galnodex.datamobilex.data.db.sql.clientsRepository

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbClientConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectClientByIdSql(val id: String) : Query {
    override val query: String
        get() = """
            |SELECT *
            |FROM
            |   ${DbClientConst.TABLE}
            |WHERE
            |   id = ${id.toSql()}
            |LIMIT 1
        """.trimMargin()
}
