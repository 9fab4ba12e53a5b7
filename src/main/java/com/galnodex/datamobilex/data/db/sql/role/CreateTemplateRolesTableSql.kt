package com.galnodex.datamobilex.data.db.sql.role

import com.galnodex.datamobilex.data.db.consts.DbTemplateRolesConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * The class CreateTemplateRolesTableSql implements the Query interface.
 * It represents a SQL query for creating the template roles table.
 *
 * @constructor Creates an instance of the CreateTemplateRolesTableSql class.
 */
class CreateTemplateRolesTableSql : Query {
    /**
     * Returns the SQL query for creating the template roles table.
     *
     * @return The SQL query as a string.
     */
    override val query
        get() = """
            | CREATE TABLE ${DbTemplateRolesConst.TABLE} ( 
            |   template_id NVARCHAR NOT NULL, 
            |   role_id NVARCHAR NOT NULL
            | );
        """.trimMargin()
}
