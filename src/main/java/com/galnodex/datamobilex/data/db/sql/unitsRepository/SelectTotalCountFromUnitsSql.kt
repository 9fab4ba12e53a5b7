/*
 * Builds a query that counts every row in the units table; the single result column is aliased
 * Qty, and callers read it by that name.
 */
package com.galnodex.datamobilex.data.db.sql.unitsRepository

import com.galnodex.datamobilex.data.db.consts.DbUnitConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectTotalCountFromUnitsSql() : Query {
    override val query: String
        get() =
            """
            |SELECT 
            |   COUNT(*) AS Qty 
            |FROM 
            |   ${DbUnitConst.TABLE} 
        """.trimMargin()
}
