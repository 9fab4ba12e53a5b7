package com.galnodex.datamobilex.data.db.sql.role

import com.galnodex.datamobilex.data.db.consts.DbUserRolesConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * CreateUserRolesTableSql
 *
 * A class representing a SQL query to create the user roles table.
 * Implements the Query interface.
 *
 * Properties:
 * @property query The SQL query string to create the user roles table.
 */
class CreateUserRolesTableSql : Query {

    /**
     * Returns the SQL query to create the user roles table.
     *
     * @return The SQL query as a string.
     */
    override val query: String
        get() = """
            | CREATE TABLE ${DbUserRolesConst.TABLE} ( 
            |   user_id NVARCHAR NOT NULL, 
            |   role_id NVARCHAR NOT NULL
            | );
        """.trimMargin()
}
