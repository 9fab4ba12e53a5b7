package com.galnodex.datamobilex.data.db.sql.role

import com.galnodex.datamobilex.data.db.consts.DbRoleConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Represents a SQL query that selects the total count from the roles table.
 *
 * @property query The SQL query string.
 */
class SelectTotalCountFromRolesSql : Query {
    /**
     * Always returns one row; Qty is 0 when the roles table is empty.
     */
    override val query get() = """
            |SELECT 
            |   COUNT(*) AS Qty 
            |FROM 
            |   ${DbRoleConst.TABLE} 
        """.trimMargin()
}
