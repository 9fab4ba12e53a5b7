/*
 * Counts every row of the cells table and returns the count in a column named Qty.
 */
package com.galnodex.datamobilex.data.db.sql.cell

import com.galnodex.datamobilex.data.db.consts.DbCellConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectTotalCountFromCellsSql() : Query {
    override val query: String
        get() = """
            |SELECT 
            |   COUNT(*) AS Qty 
            |FROM 
            |   ${DbCellConst.TABLE} 
        """.trimMargin()
}
