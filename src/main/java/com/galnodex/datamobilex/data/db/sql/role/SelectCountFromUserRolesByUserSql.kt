package com.galnodex.datamobilex.data.db.sql.role

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbUserRolesConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Represents a SQL query that selects the total count of user roles by user ID.
 *
 * This query retrieves the count of roles assigned to a specific user from the user roles table.
 *
 * @property query The SQL query string.
 */
class SelectCountFromUserRolesByUserSql(private val userId: String) : Query {
    /**
     * COUNT(*) always yields exactly one row, so Qty is 0 rather than an empty result when the
     * user has no roles assigned.
     */
    override val query get() = """
            |SELECT 
            |   COUNT(*) AS Qty 
            |FROM 
            |   ${DbUserRolesConst.TABLE}
            |WHERE
            |   user_id = ${userId.toSql()}
        """.trimMargin()
}
