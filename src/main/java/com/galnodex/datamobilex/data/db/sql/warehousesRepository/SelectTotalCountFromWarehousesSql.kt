/*
 * Builds a query that counts every row in the warehouses table; the single result column is
 * aliased Qty, and callers read it by that name.
 */
package com.galnodex.datamobilex.data.db.sql.warehousesRepository

import com.galnodex.datamobilex.data.db.consts.DbWarehouseConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectTotalCountFromWarehousesSql() : Query {
    override val query: String
        get() =
            """
            |SELECT 
            |   COUNT(*) AS Qty 
            |FROM 
            |   ${DbWarehouseConst.TABLE} 
        """.trimMargin()
}
