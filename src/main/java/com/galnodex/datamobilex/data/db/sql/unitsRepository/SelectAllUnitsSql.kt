/*
 * Builds a query that lists the name and id of every unit, turning NULLs into empty strings so
 * both columns read as text.
 */
package com.galnodex.datamobilex.data.db.sql.unitsRepository

import com.galnodex.datamobilex.data.db.consts.DbUnitConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectAllUnitsSql() : Query {
    override val query: String
        get() =
            """
            |SELECT
            |   IFNULL(name, '') AS name,
            |   IFNULL(id, '') AS id
            |FROM
            |   ${DbUnitConst.TABLE}
        """.trimMargin()
}
