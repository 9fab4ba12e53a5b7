/*
 * Builds a query that counts every row in the users table; the single result column is aliased
 * Qty, and callers read it by that name.
 */
package com.galnodex.datamobilex.data.db.sql.userRepository

import com.galnodex.datamobilex.data.db.consts.DbUserConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectTotalCountFromUsersSql() : Query {
    override val query: String
        get() =
            """
            |SELECT 
            |   COUNT(*) AS Qty 
            |FROM 
            |   ${DbUserConst.TABLE} 
        """.trimMargin()
}
