/*
 * Builds a query that returns one row with the number of clients in column Qty; an empty table
 * gives 0, not an empty result.
 */
package com.galnodex.datamobilex.data.db.sql.clientsRepository

import com.galnodex.datamobilex.data.db.consts.DbClientConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectTotalCountFromClientsSql : Query {
    override val query: String
        get() = """
            |SELECT 
            |   COUNT(*) AS Qty 
            |FROM 
            |   ${DbClientConst.TABLE} 
        """.trimMargin()
}
